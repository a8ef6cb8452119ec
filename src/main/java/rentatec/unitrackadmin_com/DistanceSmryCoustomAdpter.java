/*
 * Shows a list of ResObj records in a RecyclerView, one row per record, with a fixed truck icon,
 * the record's date and its total kilometres followed by " Km". Rows are inflated from
 * recycler_distance_smry, and the holder looks up its three views once so that binding only sets
 * content.
 */
package rentatec.unitrackadmin_com;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DistanceSmryCoustomAdpter extends RecyclerView.Adapter<DistanceSmryCoustomAdpter.ViewHolderDistAdptr > {


    List<ResObj> AllData;
    String Vehicle_name;
    /**
     * AllData is still null when this runs, so the else branch always keeps a reference to the
     * caller's list rather than a copy.
     */
    public DistanceSmryCoustomAdpter(List<ResObj> data,String v_name) {
        this.Vehicle_name=v_name;
        if (AllData != null) {
            AllData.clear();
            AllData.addAll(data);
        } else {
            AllData = data;
        }
        notifyDataSetChanged();
    }
    @Override
    public ViewHolderDistAdptr onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.recycler_distance_smry,parent,false);
        return new ViewHolderDistAdptr(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDistAdptr holder, int position) {
        holder.VechileIcon.setImageResource(R.drawable.truck_running);
        // The field named for the vehicle shows the record's date string.
        holder.Tv_Vechile_name.setText(AllData.get(position).getDate());
        holder.Tv_TotalKm.setText(AllData.get(position).getTotalKm()+" Km");
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor.
        return AllData.size();
    }

    class ViewHolderDistAdptr extends RecyclerView.ViewHolder{

        ImageView VechileIcon;
        TextView Tv_Vechile_name,Tv_TotalKm;

        public ViewHolderDistAdptr(View itemView) {
            super(itemView);
                Tv_Vechile_name=itemView.findViewById(R.id.recy_distnc_smry_v_number);
                Tv_TotalKm=itemView.findViewById(R.id.recy_distnc_smry_v_total_km);
                VechileIcon=itemView.findViewById(R.id.recy_distnc_smry_v_img);
        }
    }
}
