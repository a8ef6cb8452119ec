/*
 * Shows the distance entries of one vehicle over a date range, using the asset id, vehicle name,
 * icon label and dates that a tapped summary row passes as intent extras. onCreate binds the
 * views, reads the user id from the "LoginSession" preferences and starts an asynchronous request
 * through UserService. Its callback fills the list with a TravelItemAdptr and shows the total
 * distance, or else a Snackbar message. The search menu is attached, but its listener methods
 * filter nothing.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrarvelSummryItem extends AppCompatActivity implements SearchView.OnQueryTextListener{
    private RecyclerView recyclerView;
    TravelItemAdptr adapter;
    SharedPreferences sharedPreferences;
    UserService userService;
    String USer_Id;
    RecyclerView.LayoutManager layoutManager;
    static ArrayList<ResObj> UserDatas;
    String Assests_id,Vechil_num,Vechile_icon,SWich_Date,STo_date;
    TextView vechile_num,TotalDistase,StartDate,EndDate;
    Toolbar toolbar;
    android.view.View Activity_view;
    static Double sum,Count;
    ImageView img_vechile_icon;

    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trarvel_summry_item);
        toolbar = (Toolbar)findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitle("Vehicle Detail");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar_alert);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        sharedPreferences=getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        // A missing user id falls back to a fixed default string, so the request still goes out.
        USer_Id=sharedPreferences.getString("User_id","raj");
        // The decor view's root serves as the anchor view for the Snackbar messages shown in the
        // callback.
        Activity_view=getWindow().getDecorView().getRootView();
        recyclerView=(RecyclerView)findViewById(R.id.recycler_travel_sumry);
        vechile_num=(TextView)findViewById(R.id.tv_travel_sumry_vechile_num);
        img_vechile_icon=(ImageView)findViewById(R.id.img_car_summary_icon);
        TotalDistase=(TextView)findViewById(R.id.tv_trvl_sumry_total_distace);
        StartDate=(TextView)findViewById(R.id.tv_trvl_sumry_end_time);
        EndDate=(TextView)findViewById(R.id.tv_trvl_sumry_start_time);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        userService=ApiUtils.getUserService();

        Bundle extras=getIntent().getExtras();

        // Without extras the id and dates stay null and are still sent with the request below.
        if(extras!=null){
            Assests_id=(String)extras.get("assets_id");
            Vechil_num=(String)extras.get("vechile_num");
            Vechile_icon=(String)extras.get("vechile_icon");
            SWich_Date=(String)extras.get("start_date");
            STo_date=(String)extras.get("end_date");

        }


            // The call is only queued here and returns at once, so the header texts below are set
            // before any response arrives.
            TravelSumaryData(USer_Id,Assests_id,SWich_Date,STo_date);



        vechile_num.setText(Vechil_num);
        StartDate.setText(SWich_Date);
        EndDate.setText(STo_date);



    }

    private void TravelSumaryData(String user_id,String assetId,String sDate,String EDate) {
        // UserDatas is static; it is reset to an empty list before each request and then replaced
        // by the response body.
        UserDatas=new ArrayList<ResObj>();
        progressBar.setVisibility(View.VISIBLE);
        // enqueue runs the HTTP call off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, so views can be updated there.
        userService.getTraverlSumry(user_id,assetId,sDate,EDate).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, final Response<List<ResObj>> response) {

                UserDatas=(ArrayList<ResObj>)response.body();

                if (UserDatas!=null &&!UserDatas.isEmpty()) {
                   // The status of the whole list is taken from the first entry's response text.
                   if(response.body().get(0).getResponse().equals("OK")){
                    adapter = new TravelItemAdptr(UserDatas,Vechil_num);
                    recyclerView.setAdapter(adapter);
                       progressBar.setVisibility(View.GONE);

                       if(UserDatas.get(0).getResponse().equals("OK")){


                           // A single entry shows its total as received, with no unit; more
                           // entries are parsed as doubles and summed, so totals 12.5 and 7.5 show
                           // as 20.0 Km.
                           if(UserDatas.size()<=1){
                               TotalDistase.setText(String.valueOf(UserDatas.get(0).getTotalKm()));
                           }else {

                               Count=0.0;

                               for(int j=0;j<UserDatas.size();j++){
                                   Double  kms=Double.parseDouble(UserDatas.get(j).getTotalKm());
                                   Count=Count+kms;
                                   sum=Count;
                               }

                           TotalDistase.setText(String.valueOf(sum+" Km"));
                       }
                   }
                   }else {
                       // When the first entry is not OK, its response text itself becomes the
                       // Snackbar message.
                       Snackbar.make(Activity_view,UserDatas.get(0).getResponse(),Snackbar.LENGTH_LONG).show();
                       progressBar.setVisibility(View.GONE);
                   }

                }
                else {

                    // A null body (HTTP error) or an empty list has no entry to take a message from.
                    Snackbar.make(Activity_view,"No Data Available",Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {

                // Connection and conversion failures are only logged; nothing is shown on screen.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search action and registers this activity as its query listener.
        getMenuInflater().inflate(R.menu.searchbar, menu);

        MenuItem searchItem = menu.findItem(R.id.searchbar_id);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; the list is not
        // filtered here.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false here too leaves text changes to SearchView; the shown entries stay as
        // loaded.
        return false;
    }

}
