/*
 * Shows alert rows in a RecyclerView and filters them by alert type. The constructor points both
 * the full list and the shown list at the caller's list. getFilter swaps the shown list for a
 * subset, or back to the full list, and then notifies the view. onBindViewHolder and the row click
 * both read the shown list, so position i always means the i-th visible row. Each row gets its
 * type text, plus a card color and icon chosen from the type, and a tap opens AlertItem with that
 * row's fields as extras.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for alert rows. Rows and the row count both come from filterLists, the rows the filter
 * keeps; AllData holds every row.
 */
public class AlertRecyclerAdpter extends RecyclerView.Adapter<AlertRecyclerAdpter.AlertViewHolder> {

    //Inflated item view
    View view;

    //Alert Data mList
    private List<ResObj> AllData;

    //Filetr
    private List<ResObj> filterLists;

    //Constructor
    public AlertRecyclerAdpter(List<ResObj> mList) {
        if (AllData != null) {
            AllData.clear();
            AllData.addAll(mList);
            filterLists.addAll(mList);
        } else {
            // Both fields refer to the caller's list itself, not a copy. The adapter shows that
            // list as it stands, and an empty query later restores exactly it.
            AllData = mList;
            filterLists = mList;
        }
        notifyDataSetChanged();
    }


    @Override
    public AlertRecyclerAdpter.AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the layout's own size parameters apply.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_item_design, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlertRecyclerAdpter.AlertViewHolder holder, final int position) {
        String alertType;
        // A null type becomes the text "Null", which then matches no case in the switch below and
        // takes the default look.
        if (filterLists.get(position).getType() == null) {
            alertType = "Null";
        } else if (filterLists.get(position).getType() != null) {
            alertType = filterLists.get(position).getType();
        } else {
            alertType = null;
        }
        // A missing address shows a fixed placeholder instead of an empty field.
        if (filterLists.get(position).getAddress_Alert() == null) {
            holder.Alert_Adress.setText("Address Not Found");
        } else if (filterLists.get(position).getAddress_Alert() != null) {
            holder.Alert_Adress.setText(filterLists.get(position).getAddress_Alert());
        }
        if (filterLists.get(position).getName() == null) {
            holder.Vechoile_nu.setText("No Name");
            Log.e("name", "Null");
        } else if (filterLists.get(position).getName() != null) {
            holder.Vechoile_nu.setText(filterLists.get(position).getName());
        }
        holder.Alert_time.setText(filterLists.get(position).getSms_sent_time());
        holder.Alert_type.setText(alertType);
        holder.Vechoile_nu.setText(filterLists.get(position).getName());
        int color=Color.TRANSPARENT;

            // alertType is never null here, since a null type became "Null", so the string switch
            // cannot throw. Each case sets both the icon and the card color, which matters because
            // holders are recycled: a branch that set only one would leave the previous row's
            // other value showing. Matching is exact and case-sensitive, unlike the filter, so
            // "ignition on" would take the default. "Ignition On" and "Ignition Off" share one
            // icon and differ only in color.
            switch (alertType) {
                case "Ignition On":
                    color=Color.parseColor("#108A02");

                    holder.Alert_icon.setImageResource(R.mipmap.alert_power);
                    holder.LayoutOfrecy.setBackgroundColor(color);

                    break;
                case "Ignition Off":
                    color=Color.parseColor("#AF0500");
                    holder.Alert_icon.setImageResource(R.mipmap.alert_power);
                    holder.LayoutOfrecy.setBackgroundColor(color);

                    break;
                case "AC":
                    color=Color.parseColor("#045092");
                    holder.Alert_icon.setImageResource(R.mipmap.alert_ac);
                    holder.LayoutOfrecy.setBackgroundColor(color);

                    break;
                case "Speed Limit":
                    color=Color.parseColor("#05039C");
                    holder.Alert_icon.setImageResource(R.drawable.alert);
                    holder.LayoutOfrecy.setBackgroundColor(color);

                    break;
                case "Power Off":
                    color=Color.parseColor("#FF0400");
                    holder.Alert_icon.setImageResource(R.mipmap.alert_power_icon);
                    holder.LayoutOfrecy.setBackgroundColor(color);

                    break;
                // Any other type, including "Null", shows gray with the generic alert icon, the
                // same icon "Speed Limit" uses.
                default:
                    color=Color.GRAY;
                    holder.Alert_icon.setImageResource(R.drawable.alert);
                    holder.LayoutOfrecy.setBackgroundColor(color);

            }



    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a query the view holds only matching rows.
        return filterLists.size();
    }

    public Filter getFilter() {
        // Each call builds a new Filter that reads AllData and writes this adapter's filterLists.
        // Android runs performFiltering on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the type are both lowercased, so "ignition" and "Ignition" both
                // match the ignition rows. A row with a null type matches no query.
                String charString = charSequence.toString().toLowerCase();
                // An empty query keeps every row by reusing AllData itself.
                if (charString.isEmpty()) {
                    filterLists = AllData;
                } else {
                    List<ResObj> filterList = new ArrayList<>();
                    // Example: query "off" keeps "Ignition Off" and "Power Off" and drops "AC".
                    // Query "ON" lowercases to "on" and keeps both ignition rows, because
                    // "ignition" itself contains "on".
                    for (ResObj row : AllData) {

                        //Titile Filetr
                        if (row.getType() != null && row.getType().toLowerCase().contains(charString)) {
                            filterList.add(row);
                        }
                    }
                    filterLists = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterLists;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and then notifying redraws every row from the new list, and
                // getItemCount changes with it.
                filterLists = (ArrayList<ResObj>) filterResults.values;
                notifyDataSetChanged();
            }

        };

    }

    //Adpter View Holder
    class AlertViewHolder extends RecyclerView.ViewHolder {

        //Alert Recylcer
        CardView LayoutOfrecy;
        TextView Vechoile_nu;
        TextView Alert_time;
        TextView Alert_type;
        TextView Alert_Adress;
        ImageView Alert_icon;

        //View Holder
        public AlertViewHolder(final View itemView) {
            super(itemView);
            getAdapterPosition();
            // Views are looked up once per holder and reused on every bind.
            LayoutOfrecy = (CardView) itemView.findViewById(R.id.cardview_design);
            Vechoile_nu = (TextView) itemView.findViewById(R.id.tv_alert_item_vechile_name);
            Alert_time = (TextView) itemView.findViewById(R.id.tv_time_alert);
            Alert_type = (TextView) itemView.findViewById(R.id.tv_alert_item_alert_type);
            Alert_Adress = (TextView) itemView.findViewById(R.id.tv_alert_item_adress);
            Alert_icon = (ImageView) itemView.findViewById(R.id.tv_alert_item_alert_icon);

            // The listener is set once per holder. It reads the position at tap time rather than
            // capturing one, because the holder is rebound to other rows as it is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while a data
                    // change is still pending layout; such a tap opens nothing.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(itemView.getContext(), AlertItem.class);
                    // The extras come from filterLists, so the tapped visible row is the one
                    // opened even while a filter is active. The receiving activity gets them under
                    // these exact keys.
                    intent.putExtra("adress", filterLists.get(adapterPosition).getAddress_Alert());
                    intent.putExtra("lat", filterLists.get(adapterPosition).getLat());
                    intent.putExtra("long", filterLists.get(adapterPosition).getLang());
                    intent.putExtra("type", filterLists.get(adapterPosition).getType());
                    intent.putExtra("time", filterLists.get(adapterPosition).getSms_sent_time());
                    intent.putExtra("vechile_numer", filterLists.get(adapterPosition).getName());
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
