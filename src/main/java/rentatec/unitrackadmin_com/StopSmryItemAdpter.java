/*
 * Binds a list of ResObj stop records to rows of the vichile_position layout and narrows them with
 * a search on each record's stop address. dataList keeps the full list the adapter was given, and
 * filterLists is the list the rows show. Both start as the same list, and every count and bind
 * reads filterLists. A filter run builds a new list from dataList off the main thread.
 * publishResults then swaps that list into filterLists and redraws all rows.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class StopSmryItemAdpter extends RecyclerView.Adapter<StopSmryItemAdpter.StopSummayViewHolder> implements Filterable {
    /**
     * Full list from the constructor, and the list that every filter run searches.
     */
    ArrayList<ResObj> dataList;
   Context context;
   String Vehicle_name;
    ArrayList<ResObj> AllDistanceData;
    /**
     * List that the rows are drawn from. A filter result replaces it rather than editing it, and
     * an empty query puts dataList itself back.
     */
    ArrayList<ResObj> filterLists;

    public StopSmryItemAdpter(ArrayList<ResObj> data, Context context, String vehicle_name) {
        this.dataList = data;
        this.filterLists = data;
        this.context = context;
        Vehicle_name = vehicle_name;
    }

    @Override
    public StopSummayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vichile_position, parent, false);
        return new StopSummayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StopSummayViewHolder holder, int position) {
        // The start and end cells each join the record's date and its time with a single space.
        holder.Start_Date.setText(filterLists.get(position).getStart_date()+" "+filterLists.get(position).getStart_time());
        holder.End_Date.setText(filterLists.get(position).getEnd_date()+" "+filterLists.get(position).getEnd_time());
        holder.Adsress.setText(filterLists.get(position).getStopAdder());
        holder.Parking.setText(filterLists.get(position).getStopage());
        // The unit is appended to whatever getTotalKm returns, so a total of 12.5 shows as "12.5
        // km".
        holder.Distance.setText(filterLists.get(position).getTotalKm()+" km");

        // The first row always gets the start flag and the last row the end flag. A single row
        // counts as first. Every other row shows its position as text, so the third row shows "2".
        // A reused row first loses the flag or number it showed for another position.
        holder.Item_Number.setText("");
        holder.Item_Number.setBackgroundResource(0);
        if(position == 0){
            holder.Item_Number.setBackgroundResource(R.drawable.green_flag);
        }else if((filterLists.size()-1)==position){
            holder.Item_Number.setBackgroundResource(R.drawable.end_flag);
        }else {
            holder.Item_Number.setText(String.valueOf(position));
        }

    }

    @Override
    public int getItemCount() {
        return filterLists.size();
    }

    /**
     * Looks up the row's text views once for each inflated row, so binding only has to set text.
     */
    class StopSummayViewHolder extends RecyclerView.ViewHolder{
        TextView Start_Date;
        TextView  Adsress;
        TextView End_Date;
        TextView Distance;
        TextView Parking;
        TextView Duration;
        TextView Item_Number;

            public StopSummayViewHolder(View itemView) {
                super(itemView);
                Item_Number = (TextView)itemView.findViewById(R.id.tv_stp_smrystop_item_num);
                Adsress=(TextView)itemView.findViewById(R.id.tv_stp_smrystop_adress);
                Start_Date=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_arrival_time);
                End_Date=(TextView)itemView.findViewById(R.id.tv_stp_smrystop_departure_time);
                Duration=(TextView) itemView.findViewById(R.id.tv_stp_smrystop_duration_time);
                Distance=(TextView)itemView.findViewById(R.id.tv_stp_smrystop_distance_km);
                Parking=(TextView)itemView.findViewById(R.id.tv_stp_smrystop_parking_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getAdapterPosition();
                    }
                });
            }

    }

    /**
     * Returns a new Filter on each call, and its results are applied to this adapter's
     * filterLists.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on getStopAdder(). Each query
                // searches the full dataList, not the previous result.
                // This runs on a worker thread, so the new list is only handed to publishResults.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query hands back dataList itself, not a copy, so the shown list becomes
                // the original object again.
                if (charString.isEmpty()) {
                    filterResults.values = dataList;
                } else {
                    ArrayList<ResObj> filteredList = new ArrayList<>();
                    for (ResObj row : dataList) {
                        if (row.getStopAdder().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread, so the list swap and the full redraw
                // happen where RecyclerView expects them, and getItemCount then reports the new
                // size.
                filterLists = (ArrayList<ResObj>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
