/*
 * Shows a list of vehicle alerts as cards in a RecyclerView and opens a detail screen for a tapped
 * card. onCreateViewHolder inflates a card, and the view holder looks up the card's child views
 * once. onBindViewHolder then fills those views from the AlertData at that position and picks an
 * icon and a background color from the alert type string. The constructor keeps the list by
 * reference, so getItemCount and every bind and click read its current contents. A click packs the
 * row's address, coordinates, type, time and vehicle name into an Intent for AlertItem.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AlertAdpter extends RecyclerView.Adapter<AlertAdpter.AletViewHolder> {
    /**
     * Overwritten by each newly inflated card, so it refers only to the last card created.
     */
    View view;
    List<AlertData> alertData;

    public AlertAdpter(List<AlertData> alertData) {
        this.alertData = alertData;
    }

    @NonNull
    @Override
    public AletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching the card to
        // the RecyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_item_design, parent, false);
        return new AletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AletViewHolder holder, int position) {
        holder.Alert_Adress.setText( alertData.get(position).getAlert_address());
        holder.Vechoile_nu.setText(alertData.get(position).getVehicle_Name());
        holder.Alert_type.setText( alertData.get(position).getAlrtType() );
        holder.Alert_time.setText( alertData.get(position).getAlert_dateTime());
        // Matching is exact, including spaces and case: "Over :Speed" gets the speed-limit icon on
        // black, while "Over: Speed" falls to the gray default. Every branch sets both icon and
        // color, so a recycled card never keeps the previous row's look. A null type throws
        // NullPointerException here, as any Java string switch does.
        switch (alertData.get( position ).getAlrtType()){
            case "Power: on":
                holder.Alert_icon.setImageResource( R.mipmap.alert_power_icon );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));
                break;
            case "Power: off":
                holder.Alert_icon.setImageResource( R.mipmap.alert_power_icon );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                break;
            case "Over :Speed":
                holder.Alert_icon.setImageResource( R.drawable.speed_limit );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#000000"));
                break;
            case "Ignition : on":
                holder.Alert_icon.setImageResource( R.mipmap.alert_power );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#108A02"));
                break;
            case "Ignition : off":
                holder.Alert_icon.setImageResource( R.mipmap.alert_power );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#AF0500"));
                break;
            case "AC :off":
                holder.Alert_icon.setImageResource( R.mipmap.alert_ac);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#045092"));
                break;
            case "AC :on":
                holder.Alert_icon.setImageResource(R.mipmap.alert_ac);
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#045092"));
                break;
            case "Fuel Off":
                holder.Alert_icon.setImageResource( R.drawable.fuel );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                break;
            case "Fuel On":
                holder.Alert_icon.setImageResource( R.drawable.fuel );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                break;
            case "Door :on":
                holder.Alert_icon.setImageResource( R.drawable.dd_door_gray );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                break;
            case "Door :off":
                holder.Alert_icon.setImageResource( R.drawable.dd_door_gray );
                holder.LayoutOfrecy.setBackgroundColor(Color.parseColor("#FF0400"));
                break;
                default:
                    holder.Alert_icon.setImageResource( R.drawable.alert );
                    holder.LayoutOfrecy.setBackgroundColor(Color.GRAY);
                    break;



        }

    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, so later changes to that list show up once the
        // adapter is notified of them.
        return alertData.size();
    }

    class AletViewHolder extends RecyclerView.ViewHolder{
    TextView Vechoile_nu,Alert_Adress,Alert_type,Alert_time;
    CardView LayoutOfrecy;
        ImageView Alert_icon;
        public AletViewHolder(View itemView) {
            super( itemView );


           LayoutOfrecy=(CardView)itemView.findViewById(R.id.cardview_design);
            Vechoile_nu=(TextView)itemView.findViewById(R.id.tv_alert_item_vechile_name);
            Alert_time=(TextView)itemView.findViewById(R.id.tv_time_alert);
            Alert_type=(TextView)itemView.findViewById(R.id.tv_alert_item_alert_type);
            Alert_Adress=(TextView)itemView.findViewById(R.id.tv_alert_item_adress);
            Alert_icon=(ImageView)itemView.findViewById(R.id.tv_alert_item_alert_icon);
            // The listener is attached once per holder, not once per bind, so it must look up its
            // row when the click happens.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position, so the click still
                    // reads the right item after rows above it have moved.
                    int pos=getAdapterPosition();
                    Intent intent=new Intent( itemView.getContext(),AlertItem.class );
                    // These extra keys, spelling included, are the ones AlertItem reads back;
                    // renaming a key on only one side leaves that field null on the detail screen.
                    intent.putExtra( "adress",alertData.get( pos ).getAlert_address());
                    intent.putExtra( "lat",alertData.get( pos ).getAlet_lat());
                    intent.putExtra( "long",alertData.get( pos ).getAlert_lang());
                    intent.putExtra( "type",alertData.get( pos ).getAlrtType());
                    intent.putExtra( "time",alertData.get(pos ).getAlert_dateTime());
                    intent.putExtra( "vechile_numer",alertData.get( pos ).getVehicle_Name());
                    itemView.getContext().startActivity( intent);


                }
            } );

        }


    }
}
