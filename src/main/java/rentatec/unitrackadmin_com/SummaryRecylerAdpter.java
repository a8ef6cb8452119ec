/*
 * Binds one row per vehicle in a RecyclerView with its name, address, alert count, distance, speed
 * and time figures and a status icon. filterdDat is the list on screen and fullData is the
 * unfiltered list. Alert counts are read by a vehicle's index in fullData. Each bind re-reads a
 * Gson-encoded ResObj list from the "Vehicle_Data" preferences and copies in the figures of the
 * entry whose vehicle name matches the row. getFilter narrows filterdDat by name, and tapping a
 * row opens TrarvelSummryItem with the vehicle's asset id, name, icon label and a date range.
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

public class SummaryRecylerAdpter extends  RecyclerView.Adapter<SummaryRecylerAdpter.ViewHolderSummay> {
    /**
     * Alert counts, one per vehicle, in the same order as fullData; every index of fullData that a
     * row can map to needs an entry here.
     */
    List<Integer> AlertDataSqlite;
    int VehcleAlert=0;
    Context sContext;
    private List<ResObj> filterdDat;
    private List<ResObj> fullData;
    private List<ResObj> AllDistanceData;
    SharedPreferences sharedPreferences;
    TravelSummary travelSummary;
    /**
     * Static, so the dates of the last tapped row are shared by every instance of this adapter.
     */
    static  String StartDate,EndDate;
    /**
     * Scratch fields for SpliptTime; they keep their contents from one call to the next.
     */
    String value;
    String[] words;
    String[] minuteWords;

    /**
     * The list passed in is kept by reference as both the shown and the full list, and AlertList
     * must line up with it index for index.
     */
    public SummaryRecylerAdpter(List<ResObj> mList, Context context, List<Integer> AlertList) {
        sContext=context;
        filterdDat=mList;
        if(fullData!=null){
            fullData.clear();
            fullData.addAll(mList);
            AlertDataSqlite=AlertList;
        }else {
            fullData=mList;
            AlertDataSqlite=AlertList;
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolderSummay onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row XML's layout params apply while the
        // RecyclerView attaches the view itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_smry_recy,parent,false);
        return new ViewHolderSummay(v);
    }


    @Override
    public void onBindViewHolder(ViewHolderSummay holder, int position) {


        try {

            // Preferences are read and parsed on every bind, so the figures follow whatever list
            // was stored there last; the "[]" default yields an empty list and so blank figures.
            sharedPreferences=sContext.getSharedPreferences("Vehicle_Data", Context.MODE_PRIVATE);
            String Vehcle_Dat=sharedPreferences.getString("Vehicle_Status_Data", "[]");
            Gson gson=new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ResObj objects rather than generic maps.
            Type type=new TypeToken<List<ResObj>>(){}.getType();
            AllDistanceData=gson.fromJson(Vehcle_Dat,type);


        }catch (Exception x){

            // A parse failure is only logged; AllDistanceData then keeps the value left by an
            // earlier bind.
            android.util.Log.d("Exception", String.valueOf(x));
        }

        holder.tv_vichel_name.setText(filterdDat.get(position).getPerson());
        holder.tv_vichel_ad.setText(filterdDat.get(position).getAddress());
        // Alert counts follow fullData's order, so the row's vehicle is looked up there.
        VehcleAlert=AlertDataSqlite.get(fullData.indexOf(filterdDat.get(position)));
        holder.tv_Alert.setText(String.valueOf(VehcleAlert));

        // Cached entries are matched to the row by a case-insensitive comparison of vehicle name.
        // When several entries match, the last one wins because each overwrites the text. When
        // none match, the figures stay blank, also in a recycled holder.
        holder.tv_km.setText("");
        holder.tv_avg_speed.setText("");
        holder.tv_max_speed.setText("");
        holder.tv_Runing.setText("");
        holder.tv_ideal.setText("");
        holder.tv_stop.setText("");
        for(int j=0;j<AllDistanceData.size();j++){


            if(filterdDat.get(position).getPerson().equalsIgnoreCase(AllDistanceData.get(j).getVehicle())){


                holder.tv_km.setText(AllDistanceData.get(j).getSubtotalKm());
                // Speed fields that are null show fixed zero texts instead of a value.
                if(AllDistanceData.get(j).getMinspeed()!=null){
                    holder.tv_avg_speed.setText(AllDistanceData.get(j).getMinspeed()+ " Km/h");
                }
                else {
                    holder.tv_avg_speed.setText("0.00 km");
                }
                if(AllDistanceData.get(j).getMaxspeed()!=null ){

                    holder.tv_max_speed.setText(AllDistanceData.get(j).getMaxspeed()+ " Km/h");

                }
                else {
                    holder.tv_max_speed.setText("0.00 km ");
                }

                // Each duration is reformatted by SpliptTime; a null duration shows 00:00.
                if(AllDistanceData.get(j).getRunningtime()!=null) {

                    holder.tv_Runing.setText(SpliptTime(AllDistanceData.get(j).getRunningtime()));
                }
                else {
                    holder.tv_Runing.setText("00:00");
                }

                if(AllDistanceData.get(j).getIdletime()!=null){

                    holder.tv_ideal.setText(SpliptTime(AllDistanceData.get(j).getIdletime()));
                }
                else {
                    holder.tv_ideal.setText("00:00");
                }

                if(AllDistanceData.get(j).getStoptime()!=null) {
                    holder.tv_stop.setText(SpliptTime(AllDistanceData.get(j).getStoptime()));
                }
                else {
                    holder.tv_stop.setText("00:00");
                }
            }


        }

        // Only these four label paths set an icon; any other label leaves the image as it was,
        // which in a recycled holder is the previous row's icon.
        switch (filterdDat.get(position).getLabel()){

            case "map_icons/on_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_running);
                break;
            case "map_icons/idle_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_idle);
                break;
            case "map_icons/off_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_stop);
                break;
            case "map_icons/un_b.gif":
                holder.Vichele_icon.setImageResource(R.drawable.truck_nodata);
                break;
        }

    }

    @Override
    public int getItemCount() {


        // The count follows filterdDat, so after filtering only the matching rows are laid out.
        return  filterdDat.size();
    }

    class ViewHolderSummay extends RecyclerView.ViewHolder{

        TextView tv_Runing,tv_ideal,tv_inactive,tv_km,tv_avg_speed,tv_max_speed,tv_vichel_name,tv_vichel_ad,tv_stop;
        ImageView Vichele_icon;
        TextView tv_Alert;
        public ViewHolderSummay(View itemView) {
            super(itemView);
            tv_Runing=(TextView)itemView.findViewById(R.id.recycler_vichile_runing);
            tv_ideal=(TextView)itemView.findViewById(R.id.recycler_vichile_idel);
            tv_stop=(TextView)itemView.findViewById(R.id.recycler_vichile_stop);
            tv_inactive=(TextView)itemView.findViewById(R.id.recycler_vichile_inactive);
            tv_Alert=(TextView)itemView.findViewById(R.id.recycler_vichile_alert);
            tv_km=(TextView)itemView.findViewById(R.id.recycler_vichile_km);
            tv_avg_speed=(TextView)itemView.findViewById(R.id.recycler_vichile_avg_speed);
            tv_max_speed=(TextView)itemView.findViewById(R.id.recycler_vichile_max_speed);
            tv_vichel_name=(TextView)itemView.findViewById(R.id.recycler_vichile_name);
            tv_vichel_ad=(TextView)itemView.findViewById(R.id.recycler_vichile_adress);
            Vichele_icon=(ImageView)itemView.findViewById(R.id.recycler_vichel_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialogBox alertDialogBox=new AlertDialogBox();
                    // The position is read at click time, so it follows the row's current place in
                    // filterdDat after filtering or moves.
                    int position=getAdapterPosition();


                    // The range comes from the getters of a new TravelSummary object and is copied
                    // into the static StartDate and EndDate.
                    travelSummary=new TravelSummary();
                    String startDate=travelSummary.getSWich_Date();
                    String endDate=travelSummary.getSTo_date();
                    String startTime=travelSummary.getWich_Time();
                    String endTime=travelSummary.getTo_Time();

                    StartDate=startDate;
                    EndDate=endDate;

                    Intent intent=new Intent(itemView.getContext(),TrarvelSummryItem.class);
                    intent.putExtra("assets_id",filterdDat.get(position).getAssetid());
                    intent.putExtra("vechile_num",filterdDat.get(position).getPerson());
                    intent.putExtra("vechile_icon",filterdDat.get(position).getLabel());
                    // The start date is sent with a fixed 00:00 time and the end date with the end
                    // time, each joined by a space, so both arrive as date plus time strings.
                    intent.putExtra("start_date",StartDate+" 00:00");
                    intent.putExtra("end_date",EndDate+" "+endTime);

                    itemView.getContext().startActivity(intent);
                }

            });

        }
    }

    /**
     * Keeps rows whose vehicle name contains the query, ignoring case. An empty query restores
     * fullData itself.
     */
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // This runs on a worker thread, so the new list is only handed to publishResults.
                String charString=constraint.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {

                    filterResults.values = fullData;
                } else {
                    List<ResObj> filteredList = new ArrayList<>();
                    for (ResObj row : fullData) {

                        // Both sides are lowercased before the substring test, so the query ab
                        // keeps a vehicle named XAB12.
                        if (row.getPerson().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, where replacing filterdDat and notifying
                // make getItemCount and binding use the new list.
                filterdDat = (ArrayList<ResObj>) results.values;
                notifyDataSetChanged();

            }
        };
    }
    /**
     * Static, so these parsed dates are shared by every adapter instance.
     */
    static Date s_date;
    static Date e_date;
    /**
     * Parses both strings as yyyy-MM-dd into s_date and e_date. If start fails to parse, the
     * exception skips the end too, so both keep earlier values. If only end fails, s_date is
     * updated and e_date is not.
     */
    public void DateChecker(String start,String end){

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");

        try {
            s_date = dt.parse(start);
            System.out.println(s_date);
            e_date = dt.parse(end);
        } catch (ParseException e) {
            System.out.print("Date Erro:-"+e);
        }
    }


    static float Max_Speed;
    public void getData(int lenth,String id){


        for(int j=0;j<fullData.size();j++){

            if(fullData.get(j).getAssetid().equals(id)){

            }
        }

    }
    /**
     * Returns epoch milliseconds for the start of the date's day in the default time zone; a time
     * of 14:30 maps to 00:00 of the same day.
     */
    public long getDatePart(Date date){
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    // Turns a trip duration text into an "hh:mm" style value, chosen by the text length
    private String SpliptTime(String TripTime) {

        Log.d("Time ss", TripTime+" "+"Time"+" "+String.valueOf(TripTime.length()));

        // The text length picks the parse; lengths outside 5 to 12 match no case, so value and
        // words keep what the previous call left.
        switch (TripTime.length()){

            // For 5 and 6 characters only the part before the first space is used as minutes, with
            // a 0 added for length 5; 5 min gives 00:05 and 15 min gives 00:15.
            case 5:

                words=TripTime.split(" ");
                value="00"+":"+"0"+words[0];
                break;
            case 6:
                words=TripTime.split(" ");
                value="00"+":"+words[0];
                break;
            // Splits on colons and prefixes a 0 to each of the first two parts whose length is not
            // 2; 1:05:30 gives parts 1, 05 and 30, then 01:05, with the third part dropped.
            case 7:

                words=TripTime.split(":");

                for(int j=0;j<2;j++){
                    if(words[j].length()!=2) {
                        words[j] = "0" + words[j];
                    }

                }
                value=words[0]+":"+words[1];

                break;
            // As for length 7, but the minutes part is cut at its first space; 1:5 mins pads to 01
            // and 05 mins, then becomes 01:05.
            case 8:

                words=TripTime.split(":");
                for(int j=0;j<2;j++){
                    if(words[j].length()!=2) {
                        words[j] = "0" + words[j];
                    }

                }
                minuteWords=words[1].split(" ");
                value=words[0]+":"+minuteWords[0];

                break;
            case 9:
                words=TripTime.split(":");
                // Three parts are padded as for length 7. Two parts take the minutes before the
                // space without padding, so 1:05 mins gives 1:05. Any other part count leaves
                // value unchanged.
                if(words.length==3) {

                    for (int j = 0; j < 2; j++) {
                        if (words[j].length() != 2) {
                            words[j] = "0" + words[j];
                        }

                    }
                    value=words[0]+":"+words[1];
                } else if(words.length==2){

                    minuteWords=words[1].split(" ");
                    value=words[0]+":"+minuteWords[0];

                }
                break;
            // Lengths 10 and 11 pad and join the first two parts exactly as length 7 does.
            case 10:
                words=TripTime.split(":");

                for(int j=0;j<2;j++){
                    if(words[j].length()!=2) {
                        words[j] = "0" + words[j];
                    }

                }
                value=words[0]+":"+words[1];
                break;
            case 11:
                words=TripTime.split(":");
                for(int j=0;j<2;j++){
                    if(words[j].length()!=2) {
                        words[j] = "0" + words[j];
                    }

                }
                value=words[0]+":"+words[1];
                break;
            // Length 12 joins the first two parts as they are, with no padding.
            case 12:
                words=TripTime.split(":");
                value=words[0]+":"+words[1];
                break;
        }

        Log.d("Time",value);

        // Logs each piece of the last split, which after a case-8 or case-9 call still holds the
        // padded parts.
        for(int k=0;k<words.length;k++){

            Log.d("Time word",words[k]+" Size :"+words.length);
        }

        return value;

    }





}
