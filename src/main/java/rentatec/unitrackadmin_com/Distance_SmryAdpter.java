/*
 * Binds a list of ResObj rows to a RecyclerView, with one row per item. Each row shows the vehicle
 * name, the subtotal distance with " km" appended, and the same truck icon every time. The holder
 * finds the three views once when a row is inflated, and onBindViewHolder fills them for each
 * position.
 */
package rentatec.unitrackadmin_com;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Distance_SmryAdpter extends RecyclerView.Adapter<Distance_SmryAdpter.ViewHolderDistAdptr>{
    List<ResObj> AllData;
    String Imag_url;
    public Distance_SmryAdpter(List<ResObj> arrayList)
    {
        // Keeps the caller's list reference itself; getItemCount reads its size, so the list must
        // not be null.
        AllData=arrayList;
    }

    @Override
    public ViewHolderDistAdptr onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_distance_smry, parent, false);
        return new ViewHolderDistAdptr(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDistAdptr holder, int position) {

        // The subtotal is concatenated with " km", so a value of 12.5 shows as "12.5 km".
        holder.Tv_TotalKm.setText(AllData.get(position).getSubtotalKm() +" km");
        // The icon does not depend on the item; every row gets the same drawable.
        holder.VechileIcon.setImageResource(R.drawable.truck_running);
        holder.Tv_Vechile_name.setText(AllData.get(position).getVehicle());

    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }

    /**
     * Caches the row's views so that binding does not repeat findViewById.
     */
    class ViewHolderDistAdptr extends RecyclerView.ViewHolder
    {
        ImageView VechileIcon;
        TextView Tv_Vechile_name,Tv_TotalKm;
        public ViewHolderDistAdptr(View itemView) {
            super(itemView);
            Tv_Vechile_name=(TextView)itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm=(TextView)itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon=(ImageView)itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
