/*
 * Fetches the logged-in user's vehicles from the web service and shows one status group of them in
 * a RecyclerView. Each record is sorted by its status text into running, idle, stopped, inactive
 * or no-data lists, and also into a list of all records. The integer "Runing" extra of the
 * starting intent picks which list is shown. onCreate reads the user id from preferences, sets up
 * the toolbar and list, and queues the first fetch through DataRetriving. The Retrofit callback
 * then fills the lists, sets the title and adapter, and hides the progress bar. While the activity
 * is resumed, a Handler reruns the fetch every 59 seconds, and onPause stops it.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashItemReport extends AppCompatActivity {
    /**
     * Its title reads "Processing..." until the response callback replaces it with the name of the
     * chosen list.
     */
    Toolbar toolbar;
    SharedPreferences sharedPreferences;
    /**
     * Read from preferences in onCreate and reused by every auto refresh; being static, it is one
     * value shared by all instances of this activity.
     */
    static String USer_Id;
    UserService userService;
    /**
     * Raw body of the latest response; it is replaced on each fetch and read only inside the
     * callback.
     */
    List<ResObj> liveData;
    private static RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Intent intent;
    /**
     * Picks the list to show: 0 all, 1 idle, 2 stopped, 3 no data, 4 inactive, 5 running. Any
     * other value leaves the title and progress bar as they were.
     */
    int codi;
    DashBoardAdpter adpter;
    ProgressBar progressBar;
    /**
     * Decor view root, used as the Snackbar anchor when the chosen list is empty.
     */
    View rootView;
    //Vehicle Status
    static String Condition;
    // For Vehicle Data
    ArrayList<ResObj> AllData;
    /**
     * Each status list holds the same ResObj instances that also go into AllData; all six lists
     * are recreated at the start of every fetch.
     */
    ArrayList<ResObj> RuningVechile;
    ArrayList<ResObj> IdealVechile;
    ArrayList<ResObj> StopedVechile;
    ArrayList<ResObj> InactiveVechl;
    ArrayList<ResObj> NoDataVechle;
    /**
     * Created along with the activity on the main thread, so the delayed refresh runs on the main
     * looper, where changing views is allowed.
     */
    Handler h = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_item_report);
        toolbar=findViewById(R.id.travelSummary_toolbar);
        progressBar=findViewById(R.id.progress_bar_alert);
        userService = ApiUtils.getUserService();
        rootView = this.getWindow().getDecorView().getRootView();
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.recycler_vichel_position);
        // The "LoginSession" preferences are expected to hold the id under "User_id"; without it,
        // "demo_user" is sent.
        sharedPreferences=getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        USer_Id =sharedPreferences.getString("User_id","demo_user");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        intent=getIntent();
        // A missing extra gives 0, which shows every vehicle.
        codi=intent.getIntExtra("Runing",0);
        Log.d("Intent", String.valueOf(codi));
        // This only queues the request. Retrofit on Android delivers the callback on the main
        // thread after onCreate returns, so the progress bar is shown before the callback can hide
        // it.
        DataRetriving(USer_Id);
        progressBar.setVisibility(View.VISIBLE);

    }
    /**
     * Queues one asynchronous request for urId's vehicles. Results are applied only in onResponse,
     * and nothing is returned to the caller.
     */
    public void DataRetriving(final String urId){
        // Fresh lists on each call, so a refresh does not pile new records onto the ones from the
        // previous fetch.
        RuningVechile=new  ArrayList<>();
        IdealVechile=new ArrayList<>();
        StopedVechile=new ArrayList<>();
        InactiveVechl=new ArrayList<>();
        NoDataVechle=new ArrayList<>();
        AllData=new ArrayList<>();
        userService.getUsers(urId).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                liveData=response.body();
                // A null body (Retrofit gives one for an error status) or an empty list skips
                // everything below, so the title, progress bar and current adapter stay as they
                // were.
                if (liveData != null && !liveData.isEmpty()) {
                    ResObj resObj1;
                    for (int i = 0; i < liveData.size(); i++) {
                        // One new object per record. It is filled in the switch for its status
                        // list and filled again after the switch for AllData, so both lists hold
                        // this same instance.
                        resObj1 = new ResObj();
                        // Also stored in the static field Condition, which is overwritten for each
                        // record.
                        Condition =liveData.get(i).getVehicle_Status();
                        // Status arrives as text: "1" stopped, "2" idle, "3" running, "0" inactive,
                        // and none (a JSON null, switched on as "null") no data. Any other value
                        // lands only in AllData.
                        switch (String.valueOf(Condition)){
                            // Cases "1", "2", "3" and "0" copy every field; only the target list
                            // differs.
                            case "1":{  // stopped Vechicle
                                resObj1.Label = liveData.get(i).getLabel();
                                resObj1.Vehicle_Status = liveData.get(i).getVehicle_Status();
                                resObj1.Lat = liveData.get(i).getLat();
                                resObj1.Lang = liveData.get(i).getLang();
                                resObj1.Vehicle_dir = liveData.get(i).getVehicle_dir();
                                resObj1.person = liveData.get(i).getPerson();
                                resObj1.gps = liveData.get(i).getGps();
                                resObj1.dataTime = liveData.get(i).getDataTime();
                                resObj1.ignition = liveData.get(i).getIgnition();
                                resObj1.address = liveData.get(i).getAddress();
                                resObj1.Assetid = liveData.get(i).getAssetid();
                                resObj1.speed = liveData.get(i).getSpeed();
                                resObj1.ac = liveData.get(i).getAc();
                                resObj1.idleTime = liveData.get(i).getIdleTime();
                                resObj1.fuel = liveData.get(i).getFuel();
                                resObj1.power = liveData.get(i).getPower();
                                resObj1.door = liveData.get(i).getDoor();
                                resObj1.digitmiage = liveData.get(i).getDigitmiage();
                                resObj1.latestfuel = liveData.get(i).getLatestfuel();
                                StopedVechile.add(resObj1);
                                break;
                            }
                            case "2":{   // Ideal Vechicle
                                resObj1.Label = liveData.get(i).getLabel();
                                resObj1.Vehicle_Status = liveData.get(i).getVehicle_Status();
                                resObj1.Lat = liveData.get(i).getLat();
                                resObj1.Lang = liveData.get(i).getLang();
                                resObj1.Vehicle_dir = liveData.get(i).getVehicle_dir();
                                resObj1.person = liveData.get(i).getPerson();
                                resObj1.gps = liveData.get(i).getGps();
                                resObj1.dataTime = liveData.get(i).getDataTime();
                                resObj1.ignition = liveData.get(i).getIgnition();
                                resObj1.address = liveData.get(i).getAddress();
                                resObj1.Assetid = liveData.get(i).getAssetid();
                                resObj1.speed = liveData.get(i).getSpeed();
                                resObj1.ac = liveData.get(i).getAc();
                                resObj1.idleTime = liveData.get(i).getIdleTime();
                                resObj1.fuel = liveData.get(i).getFuel();
                                resObj1.power = liveData.get(i).getPower();
                                resObj1.door = liveData.get(i).getDoor();
                                resObj1.digitmiage = liveData.get(i).getDigitmiage();
                                resObj1.latestfuel = liveData.get(i).getLatestfuel();
                                IdealVechile.add(resObj1);
                                break;
                            }
                            case "3":{  // Runing Vechicle
                                resObj1.Label = liveData.get(i).getLabel();
                                resObj1.Vehicle_Status = liveData.get(i).getVehicle_Status();
                                resObj1.Lat = liveData.get(i).getLat();
                                resObj1.Lang = liveData.get(i).getLang();
                                resObj1.Vehicle_dir = liveData.get(i).getVehicle_dir();
                                resObj1.person = liveData.get(i).getPerson();
                                resObj1.gps = liveData.get(i).getGps();
                                resObj1.dataTime = liveData.get(i).getDataTime();
                                resObj1.ignition = liveData.get(i).getIgnition();
                                resObj1.address = liveData.get(i).getAddress();
                                resObj1.Assetid = liveData.get(i).getAssetid();
                                resObj1.speed = liveData.get(i).getSpeed();
                                resObj1.ac = liveData.get(i).getAc();
                                resObj1.idleTime = liveData.get(i).getIdleTime();
                                resObj1.fuel = liveData.get(i).getFuel();
                                resObj1.power = liveData.get(i).getPower();
                                resObj1.door = liveData.get(i).getDoor();
                                resObj1.digitmiage = liveData.get(i).getDigitmiage();
                                resObj1.latestfuel = liveData.get(i).getLatestfuel();
                                RuningVechile.add(resObj1);
                                break;
                            }
                            case "0":{   // inactive Vechicle
                                resObj1.Label = liveData.get(i).getLabel();
                                resObj1.Vehicle_Status = liveData.get(i).getVehicle_Status();
                                resObj1.Lat = liveData.get(i).getLat();
                                resObj1.Lang = liveData.get(i).getLang();
                                resObj1.Vehicle_dir = liveData.get(i).getVehicle_dir();
                                resObj1.person = liveData.get(i).getPerson();
                                resObj1.gps = liveData.get(i).getGps();
                                resObj1.dataTime = liveData.get(i).getDataTime();
                                resObj1.ignition = liveData.get(i).getIgnition();
                                resObj1.address = liveData.get(i).getAddress();
                                resObj1.Assetid = liveData.get(i).getAssetid();
                                resObj1.speed = liveData.get(i).getSpeed();
                                resObj1.ac = liveData.get(i).getAc();
                                resObj1.idleTime = liveData.get(i).getIdleTime();
                                resObj1.fuel = liveData.get(i).getFuel();
                                resObj1.power = liveData.get(i).getPower();
                                resObj1.door = liveData.get(i).getDoor();
                                resObj1.digitmiage = liveData.get(i).getDigitmiage();
                                resObj1.latestfuel = liveData.get(i).getLatestfuel();
                                InactiveVechl.add(resObj1);
                                break;
                            }
                            // Only the label is copied here, but the copy after the switch fills
                            // the rest of this same object before the loop moves on.
                            case "null":{   // nodata Vechicle
                                resObj1.Label = liveData.get(i).getLabel();
                                NoDataVechle.add(resObj1);
                                break;
                            }
                        }
                        // Runs for every record whatever its status, so AllData ends with one
                        // entry per record, in response order. For example, statuses "3", "1" and
                        // "7" give AllData three entries, running one, stopped one, and the "7"
                        // record appears only in AllData.
                        resObj1.Label = liveData.get(i).getLabel();
                        resObj1.Vehicle_Status = liveData.get(i).getVehicle_Status();
                        resObj1.Lat = liveData.get(i).getLat();
                        resObj1.Lang = liveData.get(i).getLang();
                        resObj1.Vehicle_dir = liveData.get(i).getVehicle_dir();
                        resObj1.person = liveData.get(i).getPerson();
                        resObj1.gps = liveData.get(i).getGps();
                        resObj1.dataTime = liveData.get(i).getDataTime();
                        resObj1.ignition = liveData.get(i).getIgnition();
                        resObj1.address = liveData.get(i).getAddress();
                        resObj1.Assetid = liveData.get(i).getAssetid();
                        resObj1.speed = liveData.get(i).getSpeed();
                        resObj1.ac = liveData.get(i).getAc();
                        resObj1.idleTime = liveData.get(i).getIdleTime();
                        resObj1.fuel = liveData.get(i).getFuel();
                        resObj1.power = liveData.get(i).getPower();
                        resObj1.door = liveData.get(i).getDoor();
                        resObj1.digitmiage = liveData.get(i).getDigitmiage();
                        resObj1.latestfuel = liveData.get(i).getLatestfuel();
                        AllData.add(resObj1);
                    }
                    // Maps the extra to a list, and the numbers differ from the status codes: for
                    // example, codi 2 shows stopped vehicles, whose status text is "1".
                    switch (codi){
                        // Every case follows one pattern. A non-empty list gets a new adapter
                        // built with codi plus its title; an empty one gets only the title and a
                        // "No Data Available!" Snackbar. Both paths hide the progress bar.
                        case 5:{
                            if(RuningVechile.size()!=0){
                                adpter=new DashBoardAdpter(RuningVechile,codi);
                                toolbar.setTitle("Runing");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("Runing");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                        case 1:{
                            if(IdealVechile.size()!=0){
                                adpter=new DashBoardAdpter(IdealVechile,codi);
                                toolbar.setTitle("Idol");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("Idol");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                        case 2:{
                            if(StopedVechile.size()!=0){
                                adpter=new DashBoardAdpter(StopedVechile,codi);
                                toolbar.setTitle("Stoped");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("Stoped");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                        case 3:{
                            if(NoDataVechle.size()!=0){
                                adpter=new DashBoardAdpter(NoDataVechle,codi);
                                toolbar.setTitle("NoData");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("NoData");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                        case 4:{
                            if(InactiveVechl.size()!=0){
                                adpter=new DashBoardAdpter(InactiveVechl,codi);
                                toolbar.setTitle("Inactive");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("Inactive");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                        // Reached by default when the intent carries no extra, listing every
                        // record returned.
                        case 0:{
                            if(AllData.size()!=0){
                                adpter=new DashBoardAdpter(AllData,codi);
                                toolbar.setTitle("Total");
                                recyclerView.setAdapter(adpter);
                                progressBar.setVisibility(View.GONE);
                            }else {
                                toolbar.setTitle("Total");
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(rootView,"No Data Available!", Snackbar.LENGTH_LONG ).show();
                            }
                            break;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Only logs the failure. The title, progress bar and adapter are left unchanged,
                // and while the activity is resumed the next scheduled refresh tries again.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }
    /**
     * Schedules one refresh 59000 ms ahead. The runnable fetches again and then calls this method,
     * so refreshes repeat every 59 seconds until the handler's callbacks are removed.
     */
    private void doTheAutoRefresh() {
        final int delay = 59000; //milliseconds
        h.postDelayed(new Runnable() {
            public void run() {
                // DataRetriving never shows the bar, so a refresh updates the list without a
                // spinner; hiding it here also clears one left over from a fetch that got no
                // usable response.
                progressBar.setVisibility(View.GONE);
                DataRetriving(USer_Id);
                // Rescheduling after the fetch is queued means the 59 seconds count from this run,
                // not from when the response arrives.
                doTheAutoRefresh();
            }
        }, delay);
    }

    @Override
    protected void onResume() {
        // Each resume starts a new chain, which is why onPause clears the handler first; otherwise
        // two chains would run and the fetch rate would double. The first resume follows onCreate,
        // so the first auto refresh comes about 59 seconds after the initial fetch.
        doTheAutoRefresh();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends the refresh chain; onResume starts it again.
        h.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
