/*
 * Binds ResObj vehicle records to rows and filters them by name. The adapter keeps two references.
 * fullData is the list passed to the constructor, and the filter always searches it. filterdDat is
 * what binding, the item count and taps read, and publishResults swaps it for each filtered list
 * before it notifies. Taps look up the vehicle in filterdDat at the holder's current position, so
 * they follow whatever the filter shows.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the vehicle status list. Each row shows one vehicle's name, address, speed, last
 * report time and status icon; a tap opens StatusItemList for that vehicle.
 */
public class RecyclerViewAdpter extends RecyclerView.Adapter<RecyclerViewAdpter.ViewHolderStatus> {
    private List<ResObj> filterdDat;
    private List<ResObj> fullData;

    /**
     * Both fields start as the same list object, not a copy. Changes the caller makes to mList
     * show in both until a filter result replaces filterdDat.
     */
    public RecyclerViewAdpter(List<ResObj> mList) {
        filterdDat = mList;
        fullData = mList;
    }

    @Override
    public ViewHolderStatus onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_status_row, parent, false);
        return new ViewHolderStatus(v);
    }

    @Override
    public void onBindViewHolder(ViewHolderStatus holder, int position) {
        ResObj vehicle = filterdDat.get(position);
        holder.tv_name.setText(vehicle.getPerson());
        holder.tv_address.setText(vehicle.getAddress());
        // The speed is shown as the text the server sent plus a unit. For example, "45" is shown
        // as "45 Km/h".
        holder.tv_speed.setText(vehicle.getSpeed() + " Km/h");
        holder.tv_time.setText(vehicle.getDataTime());
        // String.valueOf turns a null label into the text "null", so the switch does not throw on
        // a missing label. A label that matches no case leaves the icon untouched.
        switch (String.valueOf(vehicle.getLabel())) {
            case "map_icons/on_b.gif":
                holder.icon.setImageResource(R.drawable.truck_running);
                break;
            case "map_icons/idle_b.gif":
                holder.icon.setImageResource(R.drawable.truck_idle);
                break;
            case "map_icons/off_b.gif":
                holder.icon.setImageResource(R.drawable.truck_stop);
                break;
            case "map_icons/un_b.gif":
                holder.icon.setImageResource(R.drawable.truck_nodata);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return filterdDat.size();
    }

    class ViewHolderStatus extends RecyclerView.ViewHolder {
        TextView tv_name, tv_address, tv_speed, tv_time;
        ImageView icon;

        public ViewHolderStatus(final View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.status_vichile_name);
            tv_address = (TextView) itemView.findViewById(R.id.status_vichile_adress);
            tv_speed = (TextView) itemView.findViewById(R.id.status_vichile_speed);
            tv_time = (TextView) itemView.findViewById(R.id.status_vichile_time);
            icon = (ImageView) itemView.findViewById(R.id.status_vichel_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), StatusItemList.class);
                    // getAdapterPosition is read at tap time, so the extra carries the vehicle now
                    // shown in that row of the filtered list, not the one bound first.
                    intent.putExtra("asset_id", filterdDat.get(getAdapterPosition()).getAssetid());
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Keeps rows whose lowercased vehicle name contains the lowercased query. An empty query
     * restores the full list.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread. The match is a case-insensitive substring test: the
                // query "run" keeps "RUN-1", and so does "UN-".
                String charString = constraint.toString().toLowerCase();
                // Each run builds a new list, so fullData is never changed by filtering.
                List<ResObj> filteredList = new ArrayList<>();
                for (ResObj row : fullData) {
                    if (row.getPerson().toLowerCase().contains(charString)) {
                        filteredList.add(row);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after filtering and replaces only filterdDat. Because
                // fullData stays whole, a later query, even a shorter one, searches every vehicle
                // again.
                filterdDat = (List<ResObj>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
