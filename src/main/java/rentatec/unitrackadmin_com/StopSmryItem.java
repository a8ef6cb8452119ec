/*
 * Lists the stops of one vehicle over a date-time range. onCreate reads the asset id, vehicle name
 * and start and end values from the launching intent, and the user id from the "LoginSession"
 * preferences. It then sets up the toolbar and list and calls AllStopTravellData. That method
 * requests the stops through UserService and, when the first item's response is "OK", shows every
 * returned item in a StopSmryItemAdpter. The search box filters that adapter once it exists.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StopSmryItem extends AppCompatActivity {
SearchView mSearchView;

    /**
     * Static, so the range of the latest opened screen is shared by every instance of this
     * activity.
     */
    static String SWich_Date,STo_date;
    SharedPreferences sharedPreferences;
    UserService userService;
    ProgressBar progressBar;
    Toolbar toolbar;
    String USer_id,Vechil_num,Assests_id,Vechile_icon;


    private RecyclerView recyclerView;
    StopSmryItemAdpter adapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<ResObj> UserData;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_smry_item);
        mSearchView =(SearchView) findViewById(R.id.recycler_search_bar);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each change in the search text re-filters the list shown by the current adapter,
                // which only exists once the stops have loaded.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return true;
            }
        });


        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        USer_id = sharedPreferences.getString("User_id","raj");

        userService = ApiUtils.getUserService();
        progressBar =(ProgressBar)findViewById(R.id.progress_bar_alert);
        toolbar=(Toolbar)findViewById(R.id.travelSummary_toolbar);
        recyclerView=(RecyclerView)findViewById(R.id.stop_item_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The keys must match what the launcher puts in. StopSmryAdpter sends assets_id,
        // vechile_num, start_date and end_date but no vechile_icon, so Vechile_icon stays null
        // when the screen is opened from there.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Assests_id = (String) extras.get("assets_id");
            Vechil_num = (String) extras.get("vechile_num");
            Vechile_icon = (String) extras.get("vechile_icon");
            SWich_Date = (String) extras.get("start_date");
            STo_date = (String) extras.get("end_date");

        }
        Log.d("TravelItem " ,Assests_id);

        toolbar.setTitle(Vechil_num);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The request starts last, after the extras and views above are ready, because its
        // callback uses recyclerView, progressBar and the fields read from the intent.
        AllStopTravellData(USer_id,Vechil_num);
    }

    private void AllStopTravellData(String user_id, final String vechile_niname) {
        progressBar.setVisibility(View.VISIBLE);

        // Retrofit's enqueue runs the call in the background and, on Android, delivers onResponse
        // and onFailure on the main thread, so the views can be changed there.
        userService.getStopSumry(user_id,Assests_id, SWich_Date , STo_date ).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                UserData = response.body();
                if (UserData != null && !UserData.isEmpty()) {
                    // The status of the whole reply is read from its first item. On "OK", every
                    // item, the first included, goes to the adapter.
                    if (UserData.get(0).getResponse().equals("OK")) {

                        progressBar.setVisibility(View.GONE);
                        adapter = new StopSmryItemAdpter(UserData, StopSmryItem.this, vechile_niname);
                        recyclerView.setAdapter(adapter);


                    } else if (UserData.get(0).getResponse().equals("NO DATA FOUND")) {
                        // "NO DATA FOUND" hides the progress bar and shows a toast instead of a
                        // list.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(StopSmryItem.this , "StopSummary" , Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {

                // A failed request is only printed to standard output.
                System.out.print( "Errrr"+t);
            }
        });
    }
}
