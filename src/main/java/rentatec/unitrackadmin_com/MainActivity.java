/*
 * Hosts the app's navigation drawer and picks the first screen to show. That screen is either a
 * fragment placed in the content container or a separate activity. On creation it reads the stored
 * login session, sets today's time window and requests phone-state and SMS permissions. It also
 * starts a repeating broadcast alarm and a five-minute dashboard refresh, then seeds and fetches
 * per-vehicle distance data. Fetched dashboard counts and vehicle data are written to
 * SharedPreferences files rather than handed to any screen. Logout wipes the session, the cached
 * counts and both local databases, then restarts the app at the login screen.
 */
package rentatec.unitrackadmin_com;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
     List<ResObj> LiveDatas ;
    SharedPreferences sharedPreferences_front_scrn,ShrePrefenDahBoardData,sharedPreferences,shref;
    SharedPreferences.Editor editor;
    /**
     * Static fields shared by every instance and by the async callbacks below, which write them
     * when their responses arrive.
     */
    static String Crrent_Time,Divided_TimeString,NoData,time1,time2;
    long divided_time;
    UserService userService;
    List<ResObj> Runig,AllVihicleDistance ;
    Date Current_Date,date1,date2;
    SimpleDateFormat miliformatter;
    Format formatter,timeformater;
    AlertDialog.Builder builder;
    Intent intent;
    Handler handler = new Handler();
    /**
     * Time window from midnight today to now, set in onCreate and sent by AllVehicleDistance.
     */
    static String SwichDateTime,ToDateTime;
   /**
    * User id and email read from the "LoginSession" preferences; the id is sent with every server
    * request in this class.
    */
   static String User_name,USer_id;
    /**
     * The value "empty" marks that no "position" extra was passed with the launching intent.
     */
    String Dispaly_String = "empty";
    ResObj DashboardItem,UserData;
    View Header_view;
    SqliteDataBaseForAlert sqliteDataBaseForAlert;
    SqliteDataBase sqliteDataBase;
    /**
     * Request code passed with the permission request so its result can be told apart from other
     * requests.
     */
    private static final int REQUEST_GROUP_PERMISSION = 425;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userService = ApiUtils.getUserService();
        ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem",MODE_PRIVATE);
        sharedPreferences     =  getSharedPreferences("LoginSession",MODE_PRIVATE);
        sharedPreferences_front_scrn = getSharedPreferences("FristScreenSelection",MODE_PRIVATE);
        shref =  getSharedPreferences("Vehicle_Data",MODE_PRIVATE);
        // The fallback values are used when the session file holds no entry, for example after
        // logout has cleared it.
        USer_id = sharedPreferences.getString("User_id","raj");
        User_name = sharedPreferences.getString("User_Email","not found");
        sqliteDataBaseForAlert = new SqliteDataBaseForAlert(MainActivity.this,"AlertDataBase.db",null,1);
        sqliteDataBase =       new SqliteDataBase(MainActivity.this,"UnitrackDatabase.db",null,1);


        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currntDate = new Date();
        // Window start is today's date followed by " 00:00" (minutes only), while the end is now
        // with seconds; both are static, so they keep the values from the latest onCreate.
        SwichDateTime =  dateFormat.format(currntDate) + " 00:00" ;
        ToDateTime =  dateFormat1.format(currntDate) ;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        intent =getIntent();
        Bundle bundle = getIntent().getExtras();
        // Any value passed as "position", other than "empty", sends the screen straight to the
        // dashboard below.
        if (bundle!=null){

            Dispaly_String = (String) bundle.get("position");


        }

        GroupAllRequestPermission();
        {



            intent = new Intent(this,BroadCast.class);
            // FLAG_NO_CREATE returns null instead of creating the PendingIntent, so a non-null
            // result means a matching broadcast is already scheduled and recreating the activity
            // does not stack a second alarm.
            boolean alarmAlreadySet = (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);

            if(!alarmAlreadySet){
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,0);
                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                // Fires BroadCast right away (elapsed-realtime now) and then about every 10,000
                // ms, waking the device; the alarm lives in the system and outlives this activity.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 10000 , pendingIntent);
            }
            // The first dashboard fetch happens after the five-minute delay, not at creation.
            doTheAutoRefresh();
        }


        // Order matters: the placeholder is written first, so "Vehicle_Status_Data" holds a
        // one-entry zeroed list until the async fetch in AllVehicleDistance returns and overwrites
        // it.
        DefaultinsetinList();
        AllVehicleDistance();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);

        // Header view showing the logged-in user
        Header_view = navigationView.inflateHeaderView(R.layout.nav_header_main);
        TextView nav_user = (TextView)Header_view.findViewById(R.id.tv_main_username);
        nav_user.setText("User : "+User_name);


        // Falls back to "default" (the dashboard) when no first screen was ever chosen.
        String FristScreenSelection  = sharedPreferences_front_scrn.getString("FristScreen","default");

        if (Dispaly_String.equals("empty")){
            switch (FristScreenSelection){
                case "DashBoard":
                    DisplayFragment(R.id.nav_dashbord);
                    break;
                case "Live Tracking":
                    DisplayFragment(R.id.nav_live_tracking);
                    break;
                case "Vehicle Status":

                    DisplayFragment(R.id.nav_vehicle_position);

                    break;
                case "default":
                    DisplayFragment(R.id.nav_dashbord);
                    break;

            }
        }
        else
        {
            DisplayFragment(R.id.nav_dashbord);
        }



    }

    /**
     * Posts a runnable 300000 ms (five minutes) ahead on this activity's handler; each run calls
     * DashBord and then re-posts itself, so the chain continues until onDestroy removes all
     * callbacks.
     */
    private void doTheAutoRefresh() {

        handler.postDelayed(new Runnable() {
            @Override

            public void run() {
                DashBord();
                doTheAutoRefresh();

            }
        }, 300000);
    }




    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Maps a drawer item id to its screen. Live tracking, distance summary, settings and alerts
     * start their own activities. Logout opens the confirmation dialog. The remaining ids create a
     * fragment for the content container.
     */
    private void DisplayFragment(int item_of_id){

        Fragment fragment =null;
        switch (item_of_id){
            case R.id.nav_live_tracking:
                intent = new Intent(MainActivity.this,DemoClustering.class);
                startActivity(intent);
                break;
            case R.id.nav_vehicle_position:
                fragment = new VehicleStatus();
                break;

            case R.id.nav_travel_summary:

                fragment = new TravelSummary();
                break;

            case R.id.nav_stop_summary:

                fragment = new Stop_Summary();
                break;

            case R.id.nav_distace_summary:
                intent = new Intent(MainActivity.this,DistanceSummry.class);
                startActivity(intent);
                break;

            case R.id.nav_setting:
                intent = new Intent(MainActivity.this,Settting.class);
                startActivity(intent);
                break;

            case R.id.nav_confidential_policy:
                fragment = new Confidential_policy();
                break;

            case R.id.nav_logout:
                logoutAlert();
                break;
            case R.id.nav_dashbord:
                fragment = new DashBoard();
                break;
            case R.id.nav_alert:
                intent = new Intent(MainActivity.this,AlertFromSqlite.class);
                startActivity(intent);
                break;
        }
        // The fragment stays null for activity-launching ids and for logout, so no transaction
        // runs; replace swaps out whatever fragment currently fills content_main_lau.
        if (fragment!= null){
            FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main_lau,fragment);
            fragmentTransaction.commit();
        }
        // The drawer is closed for every id, including one that matches no case.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DisplayFragment(id);

        return true;
    }

    /**
     * Fetches the user's vehicle counts asynchronously and caches them as strings in the
     * "DashBoardItem" preferences. Nothing is returned to the caller. It is called from the
     * five-minute refresh chain.
     */
    public void DashBord(){
        DashboardItem  = new ResObj();
        retrofit2.Call<ResObj> call = userService.getDashboard(USer_id);
        call.enqueue(new retrofit2.Callback<ResObj>() {
            @Override
            public void onResponse(retrofit2.Call<ResObj> call, Response<ResObj> response) {
                DashboardItem = response.body();

                // An error answer (no body) writes nothing. An empty response text means counts
                // are present.
                if (DashboardItem == null){
                    return;
                }
                if (DashboardItem.getResponse().equals("")){
                    editor = ShrePrefenDahBoardData.edit();
                    editor.putString("Runing",DashboardItem.getRunning());
                    editor.putString("Inactive",DashboardItem.getInactive());
                    editor.putString("Stop",DashboardItem.getStopped());
                    editor.putString("Idl",DashboardItem.getIdeal());
                    editor.putString("Total",DashboardItem.getTotal());
                    // A missing no-data count is stored as "0"; the static NoData mirrors whatever
                    // value was written.
                    if (DashboardItem.getNodata() == null){
                        NoData = "0";
                        editor.putString("Nodata",NoData);
                    }else {
                        editor.putString("Nodata",DashboardItem.getNodata());
                        NoData = DashboardItem.getNodata();
                    }
                    editor.commit();
                }else
                if (DashboardItem.getResponse().equals("NO DATA FOUND")){
                    editor = ShrePrefenDahBoardData.edit();
                    editor.putString("Runing","0");
                    editor.putString("Nodata","0");
                    editor.putString("Stop","0");
                    editor.putString("Idl","0");
                    editor.putString("Total","0");

                    editor.commit();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResObj> call, Throwable t) {

                Log.e("Dash Board Item", String.valueOf(t.getMessage()));
            }
        });


    }




    private void logoutAlert(){
        builder = new AlertDialog.Builder(MainActivity.this);
        // The null listeners are placeholders: the builder keeps the last listener set for each
        // button, so the calls below replace them. With cancelable false, the dialog closes only
        // through a button.
        builder.setTitle("Do you want logout ?...").setCancelable(false).setNegativeButton("No", null).setPositiveButton("Yes", null);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                // clear removes every key in the session file, so a later onCreate falls back to
                // its default user id and email.
                editor.clear();
                editor.apply();
                editor.commit();

                ShrePrefenDahBoardData = getSharedPreferences("DashBoardItem", Context.MODE_PRIVATE);
                editor = ShrePrefenDahBoardData.edit();
                editor.clear();
                editor.apply();
                editor.commit();
                finish();
                sqliteDataBaseForAlert.DeleteTable();
                sqliteDataBase.DeleteTable();
                // Restart at the login screen shortly after the process exits
                Intent intent = new Intent(MainActivity.this, Login.class);
                // Request code 123456 with FLAG_CANCEL_CURRENT cancels any earlier pending intent
                // under the same code before this one is made.
                PendingIntent pi = PendingIntent.getActivity(MainActivity.this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Wall-clock alarm 100 ms ahead; System.exit then ends the process, and the alarm,
                // held by the system outside it, launches Login.
                am.set(AlarmManager.RTC, java.lang.System.currentTimeMillis() + 100, pi);
                System.exit(0);
            }
        });

        builder.create();
        builder.show();
    }
    /**
     * Fetches the user's asset list and calls RunningStatus once per asset. Each call is a
     * separate async request whose callback writes the same shared fields, so with several assets
     * those fields hold whichever answer arrived last.
     */
    private void DataRetrive(){
       Call<List<ResObj>> Calluser = userService.getUsers(USer_id);

        Calluser.enqueue(new retrofit2.Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                LiveDatas = response.body();

                for (int i = 0; i < LiveDatas.size(); i++) {
                    Log.d("Asset_id_main",LiveDatas.get(i).getAssetid());
                    RunningStatus(LiveDatas.get(i).getAssetid());
                }



            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("In Map Data Re",t.getMessage());
            }
        });

    }
    // For Start and end time of vehicle to calculate running time..
    private void RunningStatus(String Asset){
        // Only the first element of the returned list is checked and read.
        Call<ArrayList<ResObj>> call = userService.getRuningStatus("2018-8-18 00:00","2018-8-18 11:50",Asset);

        call.enqueue(new retrofit2.Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                Runig = response.body();
                if (Runig.get(0).getResponse().equals("OK")){
                    miliformatter = new SimpleDateFormat("yyyy-MM-dd HH:MM:SS");
                    miliformatter.setTimeZone(TimeZone.getTimeZone("IST*"));
                    /**
                     *  Getting current system time and converting it into date format
                     */
                    Current_Date = new Date(System.currentTimeMillis());
                    formatter     = new SimpleDateFormat("yyyy-MM-dd");

                    timeformater = new SimpleDateFormat("HH:MM:SS");
                    Crrent_Time = formatter.format(Current_Date);
                    try {
                        // The fetched times carry no date, so today's date string is prefixed to
                        // let the formatter parse a full date-time.
                        date1 = miliformatter.parse(Crrent_Time + " " + Runig.get(0).getTime1());
                        date2 = miliformatter.parse(Crrent_Time + " " + Runig.get(0).getTime2());
                        // date1 minus date2, in milliseconds; it is positive when Time1 parses
                        // later than Time2.
                        divided_time = date1.getTime()-date2.getTime();
                        /**
                         *  Both times and their difference formatted as time of day
                         */
                        time1 = timeformater.format(date1.getTime());
                        time2 = timeformater.format(date2.getTime());
                        Divided_TimeString = timeformater.format(divided_time);


                        Log.d("Runing Data ","Time1 : " + time1 + " Time : "+ time2 + " Divide"  + Divided_TimeString);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("Runing Data",Asset+" : " + Crrent_Time +" "+ Runig.get(0).getTime1()) ;
                    Log.d("Runing Data",Asset+" : " + Crrent_Time+" " + Runig.get(0).getTime2()) ;


                }

            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {

                Log.e("Travel Response Erro", t.getMessage());
            }
        });

    }

    /**
     * Fetches each vehicle's distance and time totals for the window set in onCreate and caches
     * the list as JSON in the "Vehicle_Data" preferences.
     */
    private void AllVehicleDistance(){
        AllVihicleDistance = new ArrayList<>();

        Call<List<ResObj>> call = userService.getAllVehicleDistance(SwichDateTime,ToDateTime,USer_id);

        call.enqueue(new retrofit2.Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                Log.d("All Vehicle Distance",String.valueOf(response.raw().request().url()));
                AllVihicleDistance = response.body();
                // A null or empty body leaves the stored JSON as it was, normally the zeroed
                // placeholder.
                if (AllVihicleDistance != null && !AllVihicleDistance.isEmpty()){
                    String json = new Gson().toJson(AllVihicleDistance);
                    editor = shref.edit();
                    // The old entry is removed and committed first, then the new JSON is put and
                    // committed, so the key ends up holding only the fresh list.
                    editor.remove( "Vehicle_Status_Data").commit();
                    editor.putString("Vehicle_Status_Data",json);
                    editor.commit();
                }


            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.d("Vehicle Status Erro", String.valueOf(t));
                // On failure the zeroed placeholder is written again, so readers still find a
                // one-entry list.
                DefaultinsetinList();

            }
        });
    }


    /**
     * Builds a single ResObj with zero distance and speeds and "00:00" times, then serializes it
     * with Gson as a one-element JSON array. The array is stored under "Vehicle_Status_Data".
     * Fields not set here keep ResObj's defaults.
     */
    private void DefaultinsetinList(){
        AllVihicleDistance = new ArrayList<>();
        ResObj resObj = new ResObj();
        resObj.SubtotalKm = "0.00";
        resObj.Maxspeed = "0.00";
        resObj.Minspeed ="0.00";
        resObj.Stoptime = "00:00";
        resObj.Runningtime ="00:00";
        resObj.Idletime ="00:00";
        AllVihicleDistance.add(resObj);

        String json = new Gson().toJson(AllVihicleDistance);
        editor = shref.edit();
        editor.remove( "Vehicle_Status_Data").commit();
        editor.putString("Vehicle_Status_Data",json);
        editor.commit();
    }

    /// Requests the given permissions together
    private void requestGroupPermission(ArrayList<String> Group_permission) {

        // requestPermissions takes an array, so the list is copied into one sized to match it.
        String[] permissionArray = new String[Group_permission.size()];
        Group_permission.toArray(permissionArray);
        ActivityCompat.requestPermissions(this,permissionArray,REQUEST_GROUP_PERMISSION);

    }
    /**
     * Asks for READ_PHONE_STATE and SEND_SMS together in one system request through
     * requestGroupPermission.
     */
    public void GroupAllRequestPermission(){

        ArrayList<String> permissionToRequest = new ArrayList<>();
        ArrayList<String> Group_permission = new ArrayList<>();

        Group_permission.add(android.Manifest.permission.READ_PHONE_STATE);
        Group_permission.add(android.Manifest.permission.SEND_SMS);


        for(String permission: Group_permission){

            ContextCompat.checkSelfPermission(this,permission);
            permissionToRequest.add(permission);
        }

        requestGroupPermission(permissionToRequest);

    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Ends this screen's dashboard refresh chain; a recreated screen starts its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    }
