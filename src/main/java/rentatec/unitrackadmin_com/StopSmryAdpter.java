/*
 * Shows one row per vehicle in a stop summary list, with its name, address, a status icon and
 * distance, speed and time figures. The rows come from the list given to the constructor. The
 * figures are looked up on each bind from a JSON list of ResObj stored in the "Vehicle_Data"
 * preferences, matched by vehicle name. getFilter narrows the shown list, filterLists, by name,
 * and both binding and getItemCount read that list. Tapping a row opens StopSmryItem with the
 * vehicle's asset id, name and a start and end date-time, while SpliptTime turns duration strings
 * of differing lengths into hours and minutes.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StopSmryAdpter extends RecyclerView.Adapter<StopSmryAdpter.StopSmryAdptrViewHolder> {

    /**
     * These dates are static, so the values set by DateChecker are shared by every adapter
     * instance.
     */
    static Date s_date   ;
    static Date e_date ;


    Stop_Summary stop_summary;
    /**
     * Static, and rewritten on each row tap just before being put into the intent.
     */
    static String StartDate,EndDate;


    /**
     * adapterList holds every row, filterLists the rows currently shown, and DisatanceList the
     * figures parsed on the latest bind.
     */
    private List<ResObj> adapterList,filterLists,DisatanceList;
    SharedPreferences sharedPreferences;
    Context sContext;
    /**
     * value, words and minuteWords are working fields of SpliptTime, overwritten by each call.
     */
    String value;
    String[] words,minuteWords;


    public StopSmryAdpter(List<ResObj> adapterList, Context context) {
        sContext = context;

        if (this.adapterList != null) {
            this.adapterList.clear();
            this.adapterList.addAll(adapterList);
            this.filterLists=adapterList;

        } else {
            // Both fields point to the caller's list itself, so the full list and the shown list
            // start out identical, and an empty filter query goes back to that same list.
            this.adapterList = adapterList;
            this.filterLists=adapterList;
        }
        notifyDataSetChanged();

    }


    @Override
    public StopSmryAdpter.StopSmryAdptrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_stop_trverl,parent,false);
        return new StopSmryAdptrViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final StopSmryAdpter.StopSmryAdptrViewHolder holder, final int position) {


        // The figures are parsed again from preferences on every bind, so changes written there
        // appear as rows are rebound. A missing key gives "[]", an empty list, which leaves every
        // figure field blank.
        sharedPreferences = sContext.getSharedPreferences("Vehicle_Data", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("Vehicle_Status_Data", "[]");
        Type type = new TypeToken<List<ResObj>>() {
        }.getType();
        DisatanceList = new Gson().fromJson(json, type);

        holder.vechile_number.setText(filterLists.get(position).getPerson());
        holder.Tv_Adress.setText(filterLists.get(position).getAddress());
        // A reused row first loses the figures of the vehicle it showed before.
        holder.tv_distance.setText("");
        holder.tv_avg_speed.setText("");
        holder.tv_max_speed.setText("");
        holder.tv_Runing.setText("");
        holder.tv_ideal.setText("");
        holder.tv_stop.setText("");

        for (int j = 0; j < DisatanceList.size(); j++) {

            // Rows and figures are joined by comparing the row's person with the entry's vehicle,
            // ignoring case. If several entries match, each one overwrites the previous, so the
            // last match stays on screen.
            if (filterLists.get(position).getPerson().equalsIgnoreCase(DisatanceList.get(j).getVehicle())) {
                holder.tv_distance.setText(DisatanceList.get(j).getSubtotalKm());

                // A missing speed or time shows "00:00". Present speeds get " km/h" appended, and
                // present times go through SpliptTime.
                if(DisatanceList.get(j).getMinspeed()!=null) {
                    holder.tv_avg_speed.setText(DisatanceList.get(j).getMinspeed()+" km/h");
                }else
                {    holder.tv_avg_speed.setText("00:00");
                }

                if(DisatanceList.get(j).getMaxspeed()!=null) {
                    holder.tv_max_speed.setText( DisatanceList.get(j).getMaxspeed()+" km/h" );
                }else{
                    holder.tv_max_speed.setText("00:00");
                }

                if(DisatanceList.get(j).getRunningtime()!=null){

                    holder.tv_Runing.setText(SpliptTime(DisatanceList.get(j).getRunningtime()));
                }else{
                    holder.tv_Runing.setText("00:00");
                }
                if(DisatanceList.get(j).getIdletime()!=null){
                    holder.tv_ideal.setText(SpliptTime(DisatanceList.get(j).getIdletime()));

                }else{
                    holder.tv_ideal.setText("00:00");
                }
                if(DisatanceList.get(j).getStoptime()!=null){
                    holder.tv_stop.setText(SpliptTime(DisatanceList.get(j).getStoptime()));

                }else{
                    holder.tv_stop.setText("00:00");
                }


            }
        }
        // The label is an icon path, and only these four paths choose a drawable. Any other label
        // sets no image, so the ImageView keeps whatever it showed before.
        switch (filterLists.get(position).getLabel()){
            case
                    "map_icons/on_b.gif" :
            {
                holder.Vichele_icon.setImageResource(R.drawable.truck_running);
                break;
            }
            case
                    "map_icons/un_b.gif" :
            {
                holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                break;
            }
            case
                    "map_icons/idle_b.gif" :
            {
                holder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                break;
            }
            case
                    "map_icons/off_b.gif":
            {
                holder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                break;
            }

        }



    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the item count follows the latest search.
        return filterLists.size();
    }

    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This runs on a worker thread, so the new list is only handed to publishResults.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query hands back the full adapterList, undoing any earlier filter.
                if (charString.isEmpty()) {
                    filterResults.values = adapterList;
                }
                else {
                    ArrayList<ResObj> filteredList = new ArrayList<>();
                    for (ResObj row : adapterList) {
                        // The person name and the query are compared ignoring case.
                        if (row.getPerson().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, where replacing filterLists and notifying
                // redraws every row from the new list.
                filterLists = (ArrayList<ResObj>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    class StopSmryAdptrViewHolder extends RecyclerView.ViewHolder {
        TextView Tv_Adress,tv_distance,tv_avg_speed,tv_max_speed
                ,tv_Runing,tv_ideal,tv_stop,tv_total_stop,vechile_number;
        ImageView Vichele_icon;



        public StopSmryAdptrViewHolder(View itemView) {
            super(itemView);
            Tv_Adress = (TextView) itemView.findViewById(R.id.stop__smr_recy_tv_adress);
            vechile_number = (TextView) itemView.findViewById(R.id.stop__smr_recyvichile_name);
            tv_ideal = (TextView) itemView.findViewById(R.id.stop__smr_recy_idel);
            tv_stop = (TextView) itemView.findViewById(R.id.stop__smr_recy_stop);
            tv_distance = (TextView) itemView.findViewById(R.id.stop__smr_recy_distance);
            tv_avg_speed = (TextView) itemView.findViewById(R.id.stop__smr_recy_avg_spee);
            tv_max_speed = (TextView) itemView.findViewById(R.id.stop__smr_recy_max_speed);
            tv_Runing = (TextView) itemView.findViewById(R.id.stop__smr_recy_runing);
            Vichele_icon = (ImageView) itemView.findViewById(R.id.stop__smr_recy_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialogBox alertDialogBox = new AlertDialogBox();
                    // getAdapterPosition gives the row's current place in filterLists, so a tap
                    // after filtering opens the vehicle actually shown.
                    int position = getAdapterPosition();
                    stop_summary  = new Stop_Summary();
                    String sWich_Date=stop_summary.getSWich_Date();
                    String sTo_date=stop_summary.getSTo_date();
                    String wich_Time=stop_summary.getWich_Time();
                    String to_Time=stop_summary.getTo_Time();

                    // Start and end are each a date and a time from Stop_Summary joined by one
                    // space. StopSmryItem passes them unchanged to the stop summary request.
                    StartDate =sWich_Date+" "+wich_Time;
                    EndDate =sTo_date+" "+to_Time;

                    Intent intent = new Intent(itemView.getContext(), StopSmryItem.class);
                    intent.putExtra("assets_id", filterLists.get(position).getAssetid());
                    intent.putExtra("vechile_num", filterLists.get(position).getPerson());
                    intent.putExtra("start_date", StartDate);
                    intent.putExtra("end_date", EndDate);
                    itemView.getContext().startActivity(intent);

                }
            });
        }


    }
    /**
     * Parses both strings with the pattern yyyy-MM-dd into the static s_date and e_date. If the
     * first fails, the second is not parsed; the exception is only printed, and the earlier values
     * stay in place.
     */
    public void DateChecker(String swich_Date, String sTo_date) {


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");



        try {


            s_date = dateFormat.parse(swich_Date);
            System.out.println(s_date);


            e_date = dateFormat.parse(sTo_date);





        } catch (ParseException ex) {
            System.out.print("Date Erro:-"+ex);
        }



    }
    /**
     * Returns the start of the given date's day, midnight in the device's default time zone, as
     * epoch milliseconds. Two dates on the same day therefore give equal values, whatever their
     * times.
     */
    public long  getDatePart(Date date){

        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                           // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal.getTimeInMillis();

    }

    // formats a duration string as HH:MM, depending on its length
    private String SpliptTime(String TripTime) {
        // The case is chosen only by the total length of the string, and the seconds part is never
        // kept.
        Log.d("Time ss",TripTime+" Time "+String.valueOf(TripTime.length()));
        switch (TripTime.length()){
            case 5 :
            {

                // Five and six characters are minutes, then a space and more text. For example "7
                // min" becomes "00:07" and "12 min" becomes "00:12".
                words= TripTime.split(" ");
                value="00:0"+words[0];
                break;
            }
            case 6 :
            {

                words= TripTime.split(" ");
                value="00:"+words[0];
                break;
            }
            case 7 :
            {

                // Seven characters as h:mm:ss, e.g. "1:05:30", split into 1, 05 and 30. The
                // one-digit hour gets a leading zero, giving "01:05".
                words= TripTime.split(":");
                for (int i = 0; i <  2; i++) {
                    if (words[i].length() != 2) {
                        words[i] = "0"+ words[i];
                    }
                }
                value=words[0] + ":" + words[1];
                break;
            }
            case 8 :
            {

                words= TripTime.split(":");
                for (int i = 0; i <  2; i++) {
                    if (words[i].length() != 2) {
                        words[i] = "0"+ words[i];
                    }
                }
                // For example "01:05:30" gives "01:05". Splitting the second part on a space also
                // cuts off any text after the minutes.
                minuteWords= words[1].split(" ");
                value=words[0] + ":" + minuteWords[0];
                break;
            }
            case 9 :
            {

                words= TripTime.split(":");
                // Nine characters can be h:m:s with a longer hour, e.g. "101:05:30" giving
                // "101:05". They can also be hours and minutes followed by text after a space,
                // e.g. "10:30 min" giving "10:30".
                if(words.length==3)
                {
                    for (int i = 0; i <  2; i++) {
                        if (words[i].length() != 2) {
                            words[i] = "0"+ words[i];
                        }
                    }
                    value=words[0]+":"+words[1];
                }else if(words.length==2) {
                    minuteWords= words[1].split(" ");
                    value=words[0]+":"+minuteWords[0];
                }
                break;
            }
            case 10 :
            {

                // Longer strings are split on colons in the same way, and only the first two parts
                // are returned, padded to two digits where shorter.
                words= TripTime.split(":");
                for (int i = 0; i <  2; i++) {
                    if (words[i].length() != 2) {
                        words[i] = "0"+ words[i];
                    }
                }
                value=words[0] + ":" + words[1];
                break;
            }
            case 11 :
            {

                words= TripTime.split(":");
                for (int i = 0; i <  2; i++) {
                    if (words[i].length() != 2) {
                        words[i] = "0"+ words[i];
                    }
                }
                value=words[0] + ":" + words[1];
                break;
            }
            case 12 :
            {

                // At twelve characters no padding is applied; the first two colon-separated parts
                // are returned as they are.
                words= TripTime.split(":");
                value=words[0] + ":" + words[1];
                break;
            }
        }

        Log.d("Time",value);
        // Logs each part from the last split, for checking how a given length was cut up.
        for (int i = 0; i <  words.length; i++) {
            Log.d("Time word", words[i] + " Size :" + words.length);
        }

        return value;

    }
}
