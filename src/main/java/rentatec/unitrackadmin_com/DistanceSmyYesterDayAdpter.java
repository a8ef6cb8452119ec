/*
 * Binds a list of ResObj records to RecyclerView rows. Each row shows a fixed truck icon, the
 * value from getVehicle, and the value from getSubtotalKm with " Km" appended. The holder looks up
 * the row's three views once per inflated row, so binding only sets values on them.
 */
package rentatec.unitrackadmin_com;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DistanceSmyYesterDayAdpter extends RecyclerView.Adapter<DistanceSmyYesterDayAdpter.ViewHolderDistAdptr> {
    /**
     * Held by reference, not copied, so getItemCount and binding read whatever the caller's list
     * holds at that moment.
     */
    List<ResObj> AllData;

    public DistanceSmyYesterDayAdpter(List<ResObj> AllData) {
        this.AllData = AllData;
    }

    @Override
    public ViewHolderDistAdptr onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take layout params from
        // the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_distance_smry, parent, false);
        return new ViewHolderDistAdptr(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDistAdptr holder, int position) {
        holder.VechileIcon.setImageResource(R.drawable.truck_running);
        holder.Tv_Vechile_name.setText(AllData.get(position).getVehicle());
        holder.Tv_TotalKm.setText(AllData.get(position).getSubtotalKm() + " Km");
    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }

    class ViewHolderDistAdptr extends RecyclerView.ViewHolder {
        TextView Tv_Vechile_name, Tv_TotalKm;
        ImageView VechileIcon;

        public ViewHolderDistAdptr(View itemView) {
            super(itemView);
            Tv_Vechile_name = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_number);
            Tv_TotalKm = (TextView) itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
            VechileIcon = (ImageView) itemView.findViewById(R.id.recy_distnc_smry_v_img);

        }
    }
}
