/*
 * Lists distance entries of one vehicle, each row showing the entry's date and total kilometres.
 * Tapping a row opens TravelItemMap with that entry's date, total and two positions, plus the
 * vehicle name given to the constructor.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public  class TravelItemAdptr extends RecyclerView.Adapter<TravelItemAdptr.TravelItemAdptrViewHolder> {

    private  List<ResObj> AllData;
    String Vehcle_name;
    /**
     * Keeps the passed list by reference, so the rows show the caller's list; name is sent along
     * with every row tap.
     */
    public TravelItemAdptr(List<ResObj> userData,String name) {
       AllData=userData;
        Vehcle_name=name;


    }

    @Override
    public TravelItemAdptrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_distance_smry,parent,false);
        return new TravelItemAdptrViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TravelItemAdptrViewHolder holder, int position) {


       holder.date_time.setText(AllData.get(position).getDate());
       // The unit is appended without a space, so a total of 12.5 shows as 12.5Km.
       holder.total_km.setText(AllData.get(position).getTotalKm()+"Km");

    }

    @Override
    public int getItemCount() {
        return AllData.size();
    }

    class TravelItemAdptrViewHolder extends RecyclerView.ViewHolder{

        TextView date_time,total_km;
        public TravelItemAdptrViewHolder(View itemView) {

            super(itemView);

            date_time=(TextView)itemView.findViewById(R.id.recy_distnc_smry_v_number);
            total_km=(TextView)itemView.findViewById(R.id.recy_distnc_smry_v_total_km);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current place in
                    // AllData.
                    int position=getAdapterPosition();
                    Intent intent=new Intent(itemView.getContext(),TravelItemMap.class);
                    intent.putExtra("date_time",AllData.get(position).getDate());
                    intent.putExtra("Total_km",AllData.get(position).getTotalKm());
                    intent.putExtra("position_a",AllData.get(position).getPosition1());
                    intent.putExtra("position_b",AllData.get(position).getPosition2());
                    intent.putExtra("Vehcle_name",Vehcle_name);
                    itemView.getContext().startActivity(intent);

                }
            });
        }
    }
}
