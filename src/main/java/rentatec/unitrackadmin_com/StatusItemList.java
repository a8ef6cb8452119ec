/*
 * Drives a single-asset tracking screen from four sources: two calls to the same user-positions
 * endpoint, a travel-summary endpoint, a running-status endpoint and the local SQLite alert table.
 * onCreate wires the views, applies the port settings, builds the map-type spinner and starts the
 * first-position, running-time, travel and alert loads, while the first marker fetch waits for the
 * map's loaded callback. Results meet in shared fields: FristPostion sets fristliction and
 * Fris_lat/Fris_Lng, which DataRetriving uses to rotate the marker and draw its line, and
 * AlertData sets Total_Alert, which appears only when BottomInliZ next runs. The Handler chain
 * started in onResume repeats every load except FristPostion, so the starting point stays fixed
 * while the screen lives.
 */
package rentatec.unitrackadmin_com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one asset, chosen by the "asset_id" extra: its latest marker, a line from its first-seen
 * position, status icons, today's travel and running-time totals and today's alert count.
 * Everything is refreshed once a minute while the activity is in the foreground.
 */
public class StatusItemList extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; FristPostion checks for null before moving the camera, and the
     * spinner's handler catches the exception a null map throws.
     */
    GoogleMap mgoogleMap;
    UserService userService;
    /**
     * Three preference files: "LoginSession" gives the user id, "Map_Setting" the traffic-layer
     * choice and "Port_Setting" which sensor rows stay visible.
     */
    SharedPreferences sharedPreferences, sharedPreferences_trafic_layer, sharedPreferences_portsetting;
    Spinner spinner;
    NestedScrollView BottomSheet;
    List<String> categories;
    BottomSheetBehavior bottomSheetBehavior;
    Toolbar toolbar;
    SupportMapFragment supportMapFragment;
    ImageView Img_Ac, Img_Power, Img_Gps, Img_Ignation, Img_Door, Img_Fuel;
    TextView Tv_Address, Tv_Adometer, Tv_Fuel, Tv_Speed, Alert_Counter, TvLastStopKm, TvLastStopTotalkm, TvAtLastStopTime, TvLastStopTotalTime, TvFromLastStopTime, TvFromLastStopTotalTime;
    LinearLayout btn_Playback, btn_Driver, btn_Alert;
    /**
     * ListData holds the raw positions list from DataRetriving and RefreshingData the same
     * endpoint's list from FristPostion; each response replaces the previous list.
     */
    List<ResObj> ListData, RefreshingData, AlertData, UserData;
    /**
     * Static, so both values outlive this activity instance; Marker_icon keeps the label path of
     * the latest matching entry and is handed to Playback.
     */
    static String AssetId, Marker_icon;
    String SWich_Date, STo_date, Total_Alert;
    /**
     * FetchData receives copies of only the entries whose asset id equals AssetId; RuningDataUs
     * holds the running-status rows.
     */
    ArrayList<ResObj> FetchData, RuningDataUs;
    List<ResObj> RunigTimeDate;
    static String Trafic;
    static String user_id;
    /**
     * fristliction is the fixed starting point and second_Location the latest position; the
     * marker's rotation is the bearing from the first to the second.
     */
    Location second_Location, fristliction;
    float bearing;
    /**
     * Fris_lat and Fris_Lng are the start of the drawn line; Count accumulates kilometres across
     * travel rows and sum copies it for display.
     */
    static Double Fris_lat, Fris_Lng, Count, sum;
    static int StopTime;
    /**
     * Holds the last formatted "HH:MM:SS" value; RuningStatus's loop leaves its total here for the
     * next block to parse.
     */
    static String diffTime;
    /**
     * Millisecond totals summed over the running-status rows; both are reset to zero before each
     * response is summed.
     */
    long TotalTime;
    long SumTime;
    int hours, minutes, seconds, timeInSeconds;
    /**
     * Current date and time parts, taken in onCreate and again on each refresh; RuningStatus also
     * reads hour and minute as "now".
     */
    int selectedDate, selectedMonth, selectedYear, hour, minute;
    Calendar calendar;
    Format formatter;
    /**
     * Today_date is set once in onCreate, so AlertData keeps comparing against the day the screen
     * opened.
     */
    Date Today_date, date1, date2;
    SqliteDataBase sqliteDataBase;
    static List<AlertData> AllAlertSqliteList, TodayAlertList;
    AlertData alertData;
    static String CurretTime;
    String Split;
    String Today;
    DateFormat df;
    /**
     * Created when the activity is constructed on the main thread, so every posted refresh runs on
     * the UI thread.
     */
    final Handler h = new Handler();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_item_list);


         sharedPreferences = getSharedPreferences("LoginSession",MODE_PRIVATE);

        // When the key is absent the id falls back to the literal "raj", which is then sent to the
        // server as it stands.
        user_id = sharedPreferences.getString("User_id","raj");



        toolbar = (Toolbar)findViewById(R.id.travelSummary_toolbar);
        // The title stays "Processing..." until the first DataRetriving response replaces it with
        // the person's name.
        toolbar.setTitle("Processing...");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Alert_Counter = (TextView)findViewById(R.id.alert_counter);
        btn_Driver = (LinearLayout)findViewById(R.id.layout_driver);
        btn_Playback = (LinearLayout)findViewById(R.id.layout_playback);
        btn_Alert = (LinearLayout)findViewById(R.id.layout_alert);
        Img_Ignation = (ImageView)findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = (ImageView)findViewById(R.id.bottom_sheet_ac);
        Img_Fuel = (ImageView)findViewById(R.id.bottom_sheet_fuel);
        Img_Power = (ImageView)findViewById(R.id.bottom_sheet_power);
        Img_Gps = (ImageView)findViewById(R.id.bottom_sheet_gps);
        Img_Door = (ImageView)findViewById(R.id.bottom_sheet_door);
        Tv_Address = (TextView)findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = (TextView)findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = (TextView)findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel =(TextView)findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm = (TextView)findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvLastStopTotalkm = (TextView)findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        TvAtLastStopTime= (TextView)findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime= (TextView)findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime= (TextView)findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime= (TextView)findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        BottomSheet = (NestedScrollView)findViewById(R.id.bottom_sheet);
        spinner = (Spinner)findViewById(R.id.spn_maptype);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        // The sheet stays hidden until the first marker click calls BottomSheetBeha.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);



        userService = ApiUtils.getUserService();

        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting",MODE_PRIVATE);
        sharedPreferences_portsetting = getSharedPreferences("Port_Setting",MODE_PRIVATE);
        // Opens the local alert store that AlertData reads from on every refresh.
        sqliteDataBase = new SqliteDataBase(this,"UnitrackDatabase.db",null,1);

        Today_date = new Date(System.currentTimeMillis());
        // Unlike the range strings, this pattern zero-pads month and day; AlertData compares
        // stored alert dates against its output.
        formatter = new SimpleDateFormat("yyyy-MM-dd");


        user_id = sharedPreferences.getString("User_id","raj");


        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        selectedDate = calendar.get(Calendar.DATE);
        // Calendar months start at zero, so one is added to get the calendar month number.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Today's range runs from midnight to the current minute. Parts are not zero-padded, so
        // month 3 and minute 5 are written as "3" and "5". Every auto-refresh builds these strings
        // again.
        SWich_Date = String.valueOf(selectedYear +"-"+ selectedMonth +"-"+ selectedDate +" 00:00");
        STo_date = String.valueOf(selectedYear +"-"+ selectedMonth +"-"+ selectedDate +" "+hour+":"+minute);


        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        supportMapFragment = (SupportMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.item_map);
        // The map arrives asynchronously in onMapReady; until then mgoogleMap is null.
        supportMapFragment.getMapAsync(this);

        // The spinner is set up before the map exists, and it may report its first selection
        // before onMapReady.
        SpiinerFun();

         Bundle bundle = getIntent().getExtras();

        // This starts before AssetId is read below, but the id is only compared inside the
        // callback, which Retrofit delivers on the main thread after onCreate returns.
        FristPostion(user_id);

        if (bundle != null){

            // Without extras AssetId keeps whatever an earlier instance stored in the static
            // field, or null if none did.
            AssetId = (String )bundle.get("asset_id");
        }

        // Sensor rows are hidden once here; refreshes do not re-read the port settings.
        PortSetting();

        // First run of the running-time, travel and alert loads; AlertData runs synchronously, so
        // Total_Alert is ready before the first BottomInliZ shows it.
        RuningStatus(AssetId);
        TravelSumaryData(user_id,AssetId,SWich_Date,STo_date);
        AlertData();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap = googleMap;
        mgoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mgoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Only the two exact strings below change the traffic layer; a missing or other value
        // leaves the map's default.
        Trafic = sharedPreferences_trafic_layer.getString("Traffic_Layer",null);

        if ("TrafficLayerEnable".equals(Trafic)){
            mgoogleMap.setTrafficEnabled(true);
        }else if ("TrafficLayerdDisable".equals(Trafic)){
            mgoogleMap.setTrafficEnabled(false);
        }

        // The first marker fetch waits until the map has loaded; later fetches come from the
        // one-minute refresh.
        mgoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                DataRetriving(user_id);
            }
        });

        mgoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Toggles the bottom sheet; returning false keeps the map's default click
                // behaviour of centring on the marker and showing its info window.
                BottomSheetBeha();
                return false;
            }
        });

    }

    /**
     * Fills the sheet from the first list element only and shows Total_Alert as AlertData last
     * computed it. Each refresh calls this again, so the three click listeners are replaced each
     * time.
     */
    public void BottomInliZ(List<ResObj> Info_StatusList){

        Tv_Address.setText(Info_StatusList.get(0).getAddress());
        Tv_Speed.setText(Info_StatusList.get(0).getSpeed()+" km/h");
        Tv_Adometer.setText(Info_StatusList.get(0).getDigitmiage());
        Tv_Fuel.setText(Info_StatusList.get(0).getLatestfuel());
        Alert_Counter.setText(Total_Alert);

        // Each sensor has three icons: "on", "off" and a third for any other value, e.g. an
        // ignition of "on" shows ing_on and an empty string shows ign_off.
        if (Info_StatusList.get(0).getIgnition().equals("on")){

            Img_Ignation.setImageResource(R.drawable.ing_on);
        }else if (Info_StatusList.get(0).getIgnition().equals("off")){

            Img_Ignation.setImageResource(R.drawable.dd_ign_red);
        }else {
            Img_Ignation.setImageResource(R.drawable.ign_off);
        }

        if (Info_StatusList.get(0).getAc().equals("on")){

            Img_Ac.setImageResource(R.drawable.ac_on);
        }else if (Info_StatusList.get(0).getAc().equals("off")){

            Img_Ac.setImageResource(R.drawable.ac_red);
        }else {
            Img_Ac.setImageResource(R.drawable.ac_off);
        }


        // GPS is compared with the upper-case "ON" and "OFF", while the other sensors use lower
        // case.
        if (Info_StatusList.get(0).getGps().equals("ON")){

            Img_Gps.setImageResource(R.drawable.gps_on);
        }else if (Info_StatusList.get(0).getGps().equals("OFF")){

            Img_Gps.setImageResource(R.drawable.dd_gps_red);
        }else {
            Img_Gps.setImageResource(R.drawable.gps_off);
        }

        if (Info_StatusList.get(0).getPower().equals("on")){

            Img_Power.setImageResource(R.drawable.power_ful);
        }else if (Info_StatusList.get(0).getPower().equals("off")){

            Img_Power.setImageResource(R.drawable.dd_pwr_red);
        }else {
            Img_Power.setImageResource(R.drawable.powr_low);
        }

        if (Info_StatusList.get(0).getFuel().equals("on")){

            Img_Fuel.setImageResource(R.drawable.fuel_ful);
        }else if (Info_StatusList.get(0).getFuel().equals("off")){

            Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
        }else {
            Img_Fuel.setImageResource(R.drawable.fuel_low);
        }

        // Only "on" shows the open door; both "off" and any other value show it closed.
        if (Info_StatusList.get(0).getDoor().equals("on")){

            Img_Door.setImageResource(R.drawable.door_open);
        }else if (Info_StatusList.get(0).getDoor().equals("off")){

            Img_Door.setImageResource(R.drawable.door_close);
        }else {
            Img_Door.setImageResource(R.drawable.door_close);
        }



        btn_Driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The driver button only shows this message.
                Toast.makeText(StatusItemList.this, "No Available Mobile Number", Toast.LENGTH_SHORT).show();
            }
        });

        btn_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert screen is opened without an asset id.
                Intent intent = new Intent(StatusItemList.this, AlertFromSqlite.class);
                startActivity(intent);
            }
        });

        btn_Playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback gets the asset id and the marker's label path as "image_src".
                Intent intent = new Intent(StatusItemList.this, Playback.class);
                intent.putExtra("asset_id",AssetId);
                intent.putExtra("image_src",Marker_icon);
                startActivity(intent);
            }
        });
    }

    /**
     * Toggles the sheet between expanded and collapsed and resizes the map to match. Both heights
     * are read first, before any state or layout change here.
     */
    public void BottomSheetBeha(){
        int AddresHeight = Tv_Address.getHeight();
        int Spinnerheight = spinner.getHeight();

        // Any state other than expanded, including hidden and collapsed, leads to expanding.
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int SheetHeight =BottomSheet.getHeight();

            // With a 600 px sheet, 100 px address and 50 px spinner, the map height becomes 600 -
            // 100 + 100 = 600 and its bottom margin 600 - 100 + 50 = 550.
            ViewGroup.LayoutParams layoutParams = supportMapFragment.getView().getLayoutParams();
            //set height

            layoutParams.height = SheetHeight - AddresHeight + Spinnerheight * 2;
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = SheetHeight - AddresHeight + Spinnerheight;
            // Reapplying the params makes the view lay out again with the new height and margin.
            supportMapFragment.getView().setLayoutParams(layoutParams);
        }
        else {
            // Collapsing gives the map back the full height with no bottom margin.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = 0;
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The collapsed sheet shows the address and spinner rows, e.g. 100 + 50 = 150 px.
        bottomSheetBehavior.setPeekHeight(AddresHeight+Spinnerheight);

        // A new callback replaces the previous one on each toggle.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // A drag is turned back into expanded, so the user cannot drag the sheet down;
                // only a marker click collapses it. Posting lets the behaviour finish handling the
                // touch before the state is set.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheet.post(new Runnable() {
                        @Override
                        public void run() {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });

                }

            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


    }


    /**
     * Fetches all positions for the user, picks those of AssetId and redraws the map from the
     * first: one marker, the bottom sheet, the toolbar and a line from the starting point.
     */
    private void DataRetriving(String id) {
        FetchData = new ArrayList<ResObj>();

        userService.getUsers(id).enqueue(new retrofit2.Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                // The map is cleared on every response, before any check, so a null body or a
                // non-"ok" reply leaves it empty.
                mgoogleMap.clear();
                ListData = response.body();

                if (ListData != null && !ListData.isEmpty()) {

                    // Only the first element's response field is checked, and it must be the
                    // lower-case "ok".
                    if (ListData.get(0).getResponse().equals("ok")) {

                        for (int i = 0; i < ListData.size(); i++) {

                            // Each matching entry is copied field by field into a new object kept
                            // in FetchData.
                            if (ListData.get(i).getAssetid().equals(AssetId)) {
                                ResObj resObj = new ResObj();
                                resObj.Label = ListData.get(i).getLabel();
                                resObj.Vehicle_Status = ListData.get(i).getVehicle_Status();
                                resObj.Lat = ListData.get(i).getLat();
                                resObj.Lang = ListData.get(i).getLang();
                                resObj.Vehicle_dir = ListData.get(i).getVehicle_dir();
                                resObj.person = ListData.get(i).getPerson();
                                resObj.gps = ListData.get(i).getGps();
                                resObj.dataTime = ListData.get(i).getDataTime();
                                resObj.ignition = ListData.get(i).getIgnition();
                                resObj.address = ListData.get(i).getAddress();
                                resObj.Assetid = ListData.get(i).getAssetid();
                                resObj.speed = ListData.get(i).getSpeed();
                                resObj.ac = ListData.get(i).getAc();
                                resObj.idleTime = ListData.get(i).getIdleTime();
                                resObj.fuel = ListData.get(i).getFuel();
                                resObj.power = ListData.get(i).getPower();
                                resObj.door = ListData.get(i).getDoor();
                                resObj.digitmiage = ListData.get(i).getDigitmiage();
                                resObj.latestfuel = ListData.get(i).getLatestfuel();

                                FetchData.add(resObj);

                            }
                        }
                        // Everything below uses the first matching entry. A list without AssetId
                        // (the asset was removed) shows the no-data message on the cleared map.
                        if (FetchData.isEmpty()) {
                            Toast.makeText(StatusItemList.this, "No Data Available ", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Latitude and longitude arrive as strings and are parsed here.
                        double Lat2 = Double.parseDouble(FetchData.get(0).getLat());
                        double Lang2 = Double.parseDouble(FetchData.get(0).getLang());


                        LatLng latLng = new LatLng(Lat2, Lang2);

                        second_Location = new Location("");
                        second_Location.setLongitude(Double.valueOf(FetchData.get(0).getLang()));
                        second_Location.setLatitude(Double.valueOf(FetchData.get(0).getLat()));

                        // fristliction comes from FristPostion's callback. Until that response has
                        // arrived (or when it failed), this position is the first one seen. The
                        // marker then points along the movement since the screen opened.
                        if (fristliction == null) {
                            fristliction = second_Location;
                            Fris_lat = Lat2;
                            Fris_Lng = Lang2;
                        }
                        // Degrees east of true north from the start to now; if the current
                        // position is due east of the start the marker turns about 90 degrees, and
                        // at the same spot it gets 0.
                        bearing = fristliction.bearingTo(second_Location);

                        Marker_icon = FetchData.get(0).getLabel();
                        // Four label paths map to drawables; any other label adds no marker, but
                        // the title, camera, sheet and line below still update.
                        switch (Marker_icon) {

                            case "map_icons/un_b.gif":

                                // Anchored at its centre and flat, so the rotation follows the map
                                // rather than the screen.
                                mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                        .anchor(0.5f, 0.5f)
                                        .rotation(bearing)
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_nodata)));
                                break;
                            case "map_icons/on_b.gif":

                                mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                        .anchor(0.5f, 0.5f)
                                        .rotation(bearing)
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));
                                break;

                            case "map_icons/off_b.gif":

                                mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                        .anchor(0.5f, 0.5f)
                                        .rotation(bearing)
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_stop)));
                                break;

                            case "map_icons/idle_b.gif":

                                mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                        .anchor(0.5f, 0.5f)
                                        .rotation(bearing)
                                        .flat(true)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_idle)));
                                break;
                        }


                        Marker_icon = FetchData.get(0).getLabel();
                        // The person becomes the title and the entry's data time the subtitle.
                        toolbar.setTitle(FetchData.get(0).getPerson());
                        toolbar.setSubtitle(FetchData.get(0).getDataTime());
                        toolbar.setSubtitleTextColor(Color.WHITE);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(latLng);
                        // newLatLng keeps the current zoom, so the level 15 set by FristPostion
                        // survives the refreshes.
                        mgoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        BottomInliZ(FetchData);

                        // A single straight segment from the starting point to the current
                        // position, not the travelled path; it is redrawn on each refresh after
                        // the clear.
                        mgoogleMap.addPolyline(new PolylineOptions()
                                .add(new LatLng(Fris_lat, Fris_Lng), new LatLng(Double.valueOf(FetchData.get(0).getLat()), Double.valueOf(FetchData.get(0).getLang())))
                                .width(5)
                                .color(Color.BLUE));
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed call only logs, so the map keeps what the last successful response
                // drew.
                Log.e("Response Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Builds the four map types, colours each dropdown row and changes the map type when one is
     * chosen.
     */
    private void SpiinerFun(){

        categories = new ArrayList<String>();
        categories.add("Normal Map");
        categories.add("Hybrid Map");
        categories.add("Satellite Map");
        categories.add("Terrain Map");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories){
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Passing null instead of convertView inflates every row fresh, so a recycled row
                // never keeps another position's colour.
                View view = super.getDropDownView(position, null, parent);

                //Set the item's background color
                if (position==0) {
                    // The colours go by index, so they must stay in step with the order of the
                    // categories list.
                    view.setBackgroundColor(Color.parseColor("#2a52be"));
                }
                if (position==1) {
                    view.setBackgroundColor(Color.parseColor("#c63e38"));
                }
                if (position==2){
                    view.setBackgroundColor(Color.parseColor("#38c65b"));
                }
                if (position==3){
                    view.setBackgroundColor(Color.parseColor("#fecd00"));
                }
                return view;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The switch matches the label text, so each case must equal an entry in
                // categories exactly.
                String selection = parent.getItemAtPosition(position).toString();

                // The spinner reports its initial selection by itself, possibly before onMapReady
                // has set mgoogleMap; the catch logs that exception instead of crashing.
                try {

                    switch (selection){

                        case "Normal Map":
                            mgoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case "Terrain Map":
                            mgoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                        case "Hybrid Map":
                            mgoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case "Satellite Map":
                            mgoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;

                    }

                }catch (Exception e){
                    Log.d("On Selected", String.valueOf(e));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sums the kilometres of today's travel rows and shows the total and the last row's distance.
     */
    private void TravelSumaryData(String id,String aseet_id,String FromDate,String ToDate){

        // The request uses the user_id and AssetId fields together with the passed date range.
        userService.getTraverlSumry(user_id,AssetId,FromDate,ToDate).enqueue(new retrofit2.Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {

                RunigTimeDate = response.body();

                if (RunigTimeDate != null && !RunigTimeDate.isEmpty()) {

                    // This endpoint answers with the upper-case "OK", unlike the positions
                    // endpoint.
                    if (RunigTimeDate.get(0).getResponse().equals("OK")) {
                        Count =0.0;

                        for (int i = 0; i < RunigTimeDate.size(); i++) {

                            // Rows with "2.5" and "4.0" km give Count 6.5, shown as "6.5 Km", and
                            // the last row gives "4.0 Km".
                            Double kms = Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                            Count = Count + kms;
                            sum = Count;

                        }
                        TvLastStopTotalkm.setText(sum+ " Km");
                        TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size()-1).getTotalKm() + " Km");
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Turns today's running periods into three durations: running time in total, today's time not
     * running, and the length of the last period.
     */
    private void RuningStatus(String assetID){

        RuningDataUs = new ArrayList<ResObj>();

        // The range fields hold midnight to the current minute as of onCreate or the latest
        // refresh.
        userService.getRuningStatus(SWich_Date,STo_date,assetID).enqueue(new retrofit2.Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {

                RuningDataUs = response.body();

                if (RuningDataUs != null && !RuningDataUs.isEmpty()) {


                    // Totals are zeroed on each non-empty response so that a refresh does not add
                    // to the last one.
                    SumTime = 0;
                    TotalTime = 0;

                    // For the "NO RECORD FOUND" reply or any other, the time labels keep their
                    // previous text.
                    if (RuningDataUs.get(0).getResponse().equals("OK")) {
                        StopTime = 0;

                        for (int i = 0; i < RuningDataUs.size(); i++) {

                            try {
                                // Only the time of day is parsed, so both values fall on the same
                                // day and their difference is plain milliseconds.
                                df = new SimpleDateFormat("HH:mm:ss");
                                date1 = null;

                                date1 = df.parse(RuningDataUs.get(i).getTime1());
                                date2 = df.parse(RuningDataUs.get(i).getTime2());

                                // Rows 08:00:00 to 09:30:00 and 10:00:00 to 10:15:30 add 5400000
                                // and 930000 ms, a total of 6330000 ms.
                                long difference = date2.getTime() - date1.getTime();
                                SumTime = SumTime + difference;
                                TotalTime = SumTime;

                                // 6330 s gives 1 hour, 2730 s left, 45 minutes, 30 s left,
                                // formatted below as "01:45:30".
                                timeInSeconds = (int) (TotalTime / 1000);
                                hours = timeInSeconds / 3600;
                                timeInSeconds = timeInSeconds - (hours * 3600);
                                minutes = timeInSeconds / 60;
                                timeInSeconds = timeInSeconds - (minutes * 60);
                                seconds = timeInSeconds;
                                // Each part below ten gets a leading zero; hours of ten or more
                                // print as they are. A row that fails to parse is logged and
                                // skipped, and the sum carries on.
                                diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                                Log.d("Response totalhrs", String.valueOf(diffTime));

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // The running total from the loop; if no row parsed, diffTime still holds
                        // whatever an earlier run left in the static field.
                        TvFromLastStopTotalTime.setText(diffTime);

                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;

                            // The current time minus the running total: at 14:20, "14:20:0" less
                            // "01:45:30" gives "12:34:30", the time not running so far today.
                            date1 = df.parse(diffTime);
                            // Seconds are fixed at zero because only the hour and minute of the
                            // range end are kept.
                            date2 = df.parse(hour + ":" + minute + ":" + "0");

                            long difference = date2.getTime() - date1.getTime();

                            timeInSeconds = (int) (difference / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", String.valueOf(diffTime));

                            TvLastStopTotalTime.setText(diffTime);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = null;

                            // Only the last row's period: 10:00:00 to 10:15:30 is 930 s, shown as
                            // "00:15:30".
                            date1 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime1());
                            date2 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime2());

                            long difference = date2.getTime() - date1.getTime();


                            timeInSeconds = (int) (difference / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", String.valueOf(diffTime));
                            TvFromLastStopTime.setText(diffTime);
                            // Both last-stop labels show the same value.
                            TvAtLastStopTime.setText(diffTime);


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    } else if (RuningDataUs.get(0).getResponse().equals("NO RECORD FOUND")) {


                    }
                }
            }
            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sets the starting point once, from the entry matching AssetId, and moves the camera there at
     * zoom 15. Only onCreate calls this, so the start stays fixed while the activity lives.
     */
    public void FristPostion(String userid){

        // Same endpoint as DataRetriving; the two responses may arrive in either order, and
        // DataRetriving uses its own position as the start if this one has not yet arrived.
        userService.getUsers(userid).enqueue(new retrofit2.Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                RefreshingData = response.body();

                if (RefreshingData != null && !RefreshingData.isEmpty()) {

                    if (RefreshingData.size() != 0) {

                        for (int i = 0; i < RefreshingData.size(); i++) {
                            // The loop does not stop at the first match, so if several entries
                            // carry AssetId the last one sets the start.
                            if (RefreshingData.get(i).getAssetid().equals(AssetId)) {

                                Fris_lat = Double.valueOf(RefreshingData.get(i).getLat());
                                Fris_Lng = Double.valueOf(RefreshingData.get(i).getLang());

                                fristliction = new Location("");
                                fristliction.setLatitude(Fris_lat);
                                fristliction.setLongitude(Fris_Lng);
                                LatLng latLng = new LatLng(Fris_lat, Fris_Lng);
                                // The map may not have come yet, as this request starts in onCreate.
                                if (mgoogleMap != null) {
                                    mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                                }
                            }
                        }
                    }
                } else {
                    // Shown when the body is null or the list is empty.
                    Toast.makeText(StatusItemList.this, "No Data Available ", Toast.LENGTH_LONG).show();

                }
            }
            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Error", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Each run re-posts itself, so the chain repeats every minute while the activity is resumed:
     * onResume starts it and onPause removes it.
     */
    private void doTheAutoRefresh() {
        // One minute in milliseconds.
        final int delay = 1*60000;

        h.postDelayed(new Runnable() {
            public void run() {

                // The range runs from midnight today to the current minute of this refresh.
                calendar.setTimeInMillis(System.currentTimeMillis());
                selectedDate = calendar.get(Calendar.DATE);
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedYear = calendar.get(Calendar.YEAR);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                SWich_Date = String.valueOf(selectedYear +"-"+ selectedMonth +"-"+ selectedDate +" 00:00");
                STo_date = String.valueOf(selectedYear +"-"+ selectedMonth +"-"+ selectedDate +" "+hour+":"+minute);
                // The three network calls answer later and in any order; only AlertData finishes
                // before this run ends.
                DataRetriving(user_id);
                TravelSumaryData(user_id,AssetId,SWich_Date,STo_date);
                RuningStatus(AssetId);
                Log.d("Refresh", "Done");
                AlertData();

                // Posting the next run from inside this one keeps the chain going until onPause
                // clears the handler.
                doTheAutoRefresh();
            }
        }, delay);

    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so the first refresh comes one minute after the screen
        // appears.
        doTheAutoRefresh();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removes every pending run on h, which stops the chain; onResume starts a new one.
        h.removeCallbacksAndMessages(null);
        super.onPause();
    }


    /**
     * Counts the stored alerts dated today and keeps the count in Total_Alert; the count covers
     * every asset, not only AssetId.
     */
    private void AlertData(){


        // Reads every alert row from the local database on each call.
        AllAlertSqliteList = sqliteDataBase.GetData();
        TodayAlertList =new ArrayList<AlertData>();

        // Reverses the list returned by GetData in place.
        Collections.reverse(AllAlertSqliteList);
        for(int i=0;i< AllAlertSqliteList.size();i++) {

            Split =  AllAlertSqliteList.get(i).getAlert_dateTime();
            // The date is the text before the first space; a value without a space is compared
            // whole.
            String sp[] = Split.split(" ");
            Split = sp[0];
            // Built from Today_date, which onCreate set, so the compared date does not move past
            // midnight.
            Today = formatter.format(Today_date);
            // A match needs the exact zero-padded yyyy-MM-dd text, so a stored date without
            // padding is not counted.
            if (Split.equals(Today)){
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime((AllAlertSqliteList.get(i).getAlert_dateTime()));
                alertData.setAlrtType((AllAlertSqliteList.get(i).getAlrtType()));
                alertData.setAlert_lang((AllAlertSqliteList.get(i).getAlert_lang()));
                alertData.setAlet_lat((AllAlertSqliteList.get(i).getAlet_lat()));
                alertData.setVehicle_Name((AllAlertSqliteList.get(i).getVehicle_Name()));
                TodayAlertList.add(alertData);
            }
        }

        // Shown only when the next DataRetriving response calls BottomInliZ.
        Total_Alert = String.valueOf(TodayAlertList.size());
    }

    private void PortSetting(){

        LinearLayout igoition, ac,fuel,power,gps,Door;

        igoition = (LinearLayout)findViewById(R.id.layout_ign_view);
        ac = (LinearLayout)findViewById(R.id.layout_ac_view);
        fuel = (LinearLayout)findViewById(R.id.layout_fuel_view);
        power = (LinearLayout)findViewById(R.id.layout_power_view);
        gps = (LinearLayout)findViewById(R.id.layout_gps_view);
        Door = (LinearLayout)findViewById(R.id.layout_door_view);

        // Only the exact string "false" hides a row; a missing key reads as "ss" and the row stays
        // visible.
        if (sharedPreferences_portsetting.getString("Port_Enable_Ignition","ss").equals("false")){
            igoition.setVisibility(View.GONE);
        }
        if (sharedPreferences_portsetting.getString("Port_Enable_Ac","ss").equals("false")){
            ac.setVisibility(View.GONE);
        }
        if (sharedPreferences_portsetting.getString("Port_Enable_Fuel","ss").equals("false")){
            fuel.setVisibility(View.GONE);
        }
        if (sharedPreferences_portsetting.getString("Port_Enable_Power","ss").equals("false")){
            power.setVisibility(View.GONE);
        }
        if (sharedPreferences_portsetting.getString("Port_Enable_Gps","ss").equals("false")){
            gps.setVisibility(View.GONE);
        }
        if (sharedPreferences_portsetting.getString("Port_Enable_Door","ss").equals("false")){
            Door.setVisibility(View.GONE);
        }
    }
}
