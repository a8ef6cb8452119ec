/*
 * Shows the signed-in user's vehicles as clustered markers on a Google map and refreshes them
 * every ten seconds. It also fills a bottom sheet with live status, today's alert count and
 * today's travel and stop figures for the last vehicle tapped. onCreate reads the session, map and
 * port preferences, builds today's date range, asks for the map and starts the refresh loop.
 * onMapReady stores the map that DataRetriving and getZoomLocation draw on. Tapping a marker sets
 * Selected_AssetId, which each later refresh passes to TravelSumaryData, RuningStatus and
 * BottomInliZe. Many fields are static, so every instance of the activity shares their values.
 */
package rentatec.unitrackadmin_com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sharewire.googlemapsclustering.Cluster;
import net.sharewire.googlemapsclustering.ClusterManager;
import net.sharewire.googlemapsclustering.IconGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that owns the map, the bottom sheet and a Handler-driven refresh loop. Results from
 * Retrofit callbacks are written into fields that other methods read later, so most methods depend
 * on the last answer that arrived rather than on the call just made.
 */
public class DemoClustering extends FragmentActivity implements OnMapReadyCallback {
    GoogleMap googleMap;
    SupportMapFragment supportMapFragment;
    MarkerOptions markerOptions;
    BitmapDescriptor bitmapDescriptor;
    DateFormat df;
    Date date1;
    Date date2;
    /**
     * Running total in milliseconds of Time2 minus Time1 over all rows of one RuningStatus answer.
     * It is reset to 0 at the start of each answer.
     */
    long SumTime;
    /**
     * Mirrors SumTime after each row, so after the loop it holds the same total.
     */
    long TotalTime;
    LinearLayout btn_Driver;
    LinearLayout btn_Playback;
    LinearLayout btn_Alert;
    TextView TvLastStopKm;
    TextView TvAtLastStopTime;
    TextView TvLastStopTotalTime;
    TextView TvFromLastStopTime;
    TextView TvFromLastStopTotalTime;
    TextView TvLastStopTotalkm;
    Toolbar toolbar;
    /**
     * Rows from the latest running-status answer. It is replaced by each response body and may be
     * null when the body is empty.
     */
    ArrayList<ResObj> RuningDataUs;
    /**
     * Travel summary rows of the latest answer; their TotalKm values are summed into Count.
     */
    static List<ResObj> RunigTimeDate;
    /**
     * Vehicle list from the latest DataRetriving answer. The cluster click handler, the icon
     * generator and BottomInliZe all search it by person name or asset id, so they always see the
     * newest list that arrived.
     */
    static List<ResObj> UserData;
    /**
     * Vehicle list from getZoomLocation's own fetch; only its first row is used, to centre the
     * camera.
     */
    static List<ResObj> ZoomPosition;
    List<String> categories;
    Spinner spinner;
    BottomSheetBehavior bottomSheetBehavior;
    NestedScrollView BottomSheet;
    TextView Tv_Address;
    TextView Tv_Adometer;
    TextView Tv_Speed;
    TextView Tv_Fuel;
    TextView Alert_Counter;
    static String AssetId;
    ImageView Img_Ignation;
    ImageView Img_Ac;
    ImageView Img_Fuel;
    ImageView Img_Power;
    ImageView Img_Gps;
    ImageView Img_Door;
    /**
     * Asset id of the vehicle last tapped. It stays null until a cluster item is clicked, and each
     * refresh passes it to the three per-vehicle loaders.
     */
    static String Selected_AssetId;
    SharedPreferences sharedPreferences;
    /**
     * Read from the LoginSession preferences; it is null when no "User_id" was stored.
     */
    static String User_id;
    SharedPreferences sharedPreferences_portsetting;
    UserService userService;
    static String Img_icon;
    static String FristLat;
    static String FristLang;
    Handler handler;
    String Today;
    String Split;
    AlertData alertData;
    String Total_Alert;
    Date Today_date;
    Format formatter;
    SqliteDataBase sqliteDataBase;
    /**
     * Today's alerts copied out of AllAlertSqliteList; its size becomes Total_Alert.
     */
    static List<AlertData> TodayAlertList;
    static List<AlertData> AllAlertSqliteList;
    TravelSummary travelSummary;
    /**
     * Start of the query range, always midnight of the day it was built, e.g. "2024-3-5 00:00";
     * the parts are not zero-padded.
     */
    static String SWich_Date;
    /**
     * End of the query range, the hour and minute at build time, e.g. hour 9 and minute 7 give
     * "... 9:7".
     */
    static String STo_date;
    static int StopTime;
    /**
     * Kilometre accumulator for TravelSumaryData, reset to 0.0 for each answer.
     */
    static Double Count;
    static Double sum;
    SharedPreferences sharedPreferences_trafic_layer;
    static String TraficLayer;
    Calendar calendar;
    Location FristLocation;
    Location SecondLocation;
    static String diffTime;
    int hours;
    int minutes;
    int seconds;
    int minute;
    int hour;
    /**
     * Scratch field shared by the three time conversions in RuningStatus; each conversion
     * overwrites hours, minutes and seconds in turn.
     */
    int timeInSeconds;
    int selectedYear;
    int selectedMonth;
    int selectedDate;
    /**
     * Items handed to the cluster manager, rebuilt from UserData on each DataRetriving answer.
     */
    static List<SampleClusterItem> clusterItems;
    static List<ResObj> AlertData;
    private static final String TAG = "DemoClustering";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_clustering);
        // Session preferences supply User_id, which every vehicle fetch sends.
        sharedPreferences = getSharedPreferences("LoginSession", Context.MODE_PRIVATE);
        sharedPreferences_trafic_layer = getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);
        User_id = sharedPreferences.getString("User_id", null);
        sharedPreferences_portsetting = getSharedPreferences("Port_Setting", Context.MODE_PRIVATE);
        // Local alert store that AlertData reads on creation and on each refresh.
        sqliteDataBase = new SqliteDataBase(this,"UnitrackDatabase.db",null,1);
        // Set once per activity instance. AlertData compares alert dates with it, so a session
        // that runs past midnight still counts the creation day's alerts.
        Today_date = new Date(System.currentTimeMillis());
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        TraficLayer = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        userService = ApiUtils.getUserService();
        handler = new Handler();
        toolbar = findViewById(R.id.travelSummary_toolbar);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to get the month number used in the query
        // strings.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedYear = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The range runs from midnight today to the current hour and minute. Each refresh sets
        // both values again.
        SWich_Date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00");
        // Hour and minute come from HOUR_OF_DAY and MINUTE without padding, so 14:05 gives "14:5".
        STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute);
        Alert_Counter = findViewById(R.id.alert_counter);
        btn_Driver = findViewById(R.id.layout_driver);
        btn_Playback = findViewById(R.id.layout_playback);
        btn_Alert = findViewById(R.id.layout_alert);
        Img_Ignation = findViewById(R.id.bottom_sheet_ignation);
        Img_Ac = findViewById(R.id.bottom_sheet_ac);
        Img_Fuel = findViewById(R.id.bottom_sheet_fuel);
        Img_Power = findViewById(R.id.bottom_sheet_power);
        Img_Gps = findViewById(R.id.bottom_sheet_gps);
        Img_Door = findViewById(R.id.bottom_sheet_door);
        Tv_Address = findViewById(R.id.bottom_sheet_address);
        Tv_Adometer = findViewById(R.id.bottom_sheet_odometer);
        Tv_Speed = findViewById(R.id.bottom_sheet_speed_km);
        Tv_Fuel = findViewById(R.id.bottom_sheet_fuel_leter);
        TvLastStopKm = findViewById(R.id.bottom_sheet_from_last_stop_km);
        TvAtLastStopTime = findViewById(R.id.bottom_sheet_at_last_stop_time);
        TvLastStopTotalTime = findViewById(R.id.bottom_sheet_at_last_stop_total_time);
        TvFromLastStopTime = findViewById(R.id.bottom_sheet_from_last_stop_time);
        TvFromLastStopTotalTime = findViewById(R.id.bottom_shhet_from_last_stop_total_time);
        TvLastStopTotalkm = findViewById(R.id.bottom_sheet_from_last_stop_total_km);
        spinner = findViewById(R.id.spn_maptype);
        BottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(BottomSheet);
        // The sheet stays hidden until a vehicle is tapped; BottomSheetBeha then expands or
        // collapses it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        toolbar.setTitle("LiveTracking");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        FristLocation = new Location("");
        SecondLocation = new Location("");//Initilize SecondLocaton variable
        // Back navigation starts MainActivity with "position" set to "livetracking"; this activity
        // is not finished here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DemoClustering.this, MainActivity.class);
                intent.putExtra("position", "livetracking");
                startActivity(intent);
            }
        });
        // The spinner is set up before the map exists. Its first selection can therefore reach a
        // null googleMap, which the listener's try/catch absorbs.
        SpiinerFun();
        // This first fetch may answer before onMapReady. The null-map check in its callback then
        // skips drawing until the refresh loop fetches again.
        DataRetriving(User_id);
        // The map fragment is retained across configuration changes, so a recreated activity finds
        // the same fragment and asks it for the map again. getMapAsync calls onMapReady once the
        // map exists.
        setupMapFragment();
        // Starts the 10-second loop. The first tick comes 10 s after creation, not immediately.
        doTheAutoRefresh();
        // Fills Total_Alert before any marker tap, so BottomInliZe has a count to show.
        AlertData();
        // Hides the status rows the user has turned off; it runs only here, once per creation.
        PortSetting();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in a field so DataRetriving, the spinner and getZoomLocation can use it.
        this.googleMap = googleMap;
        // Zoom buttons are turned on again two lines below; once is enough for the setting to
        // hold.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        TraficLayer = sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Only the two exact stored strings change the traffic layer; any other value, or none
        // stored, leaves the map's current setting. The preference is read again here so a change
        // made since onCreate is picked up.
        if ("TrafficLayerEnable".equals(TraficLayer)) {
            googleMap.setTrafficEnabled(true);
        } else if ("TrafficLayerdDisable".equals(TraficLayer)) {
            googleMap.setTrafficEnabled(false);
        }
        // Called only after the map is stored, so getZoomLocation's callback can use googleMap
        // without a null check.
        getZoomLocation();
    }

    private void setupMapFragment() {
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        supportMapFragment.setRetainInstance(true);
        supportMapFragment.getMapAsync(this);
    }

    public void DataRetriving(String userId) {
        // Asks the service for all vehicles of the user and redraws every marker from the answer.
        userService.getUsers(userId).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                // The body becomes the shared vehicle list even when the map is not ready yet, so
                // BottomInliZe can still read it.
                UserData = response.body();
                // An answer that comes before onMapReady has set the map is drawn by the next
                // refresh.
                if (UserData != null && !UserData.isEmpty() && googleMap != null) {
                    // This response is compared with lowercase "ok", while RuningStatus and
                    // TravelSumaryData look for "OK"; the match is case-sensitive.
                    if (UserData.get(0).getResponse().equals("ok")) {
                        // Clearing removes the previous answer's markers before a new
                        // ClusterManager draws this answer's items, so each refresh starts from an
                        // empty map.
                        googleMap.clear();
                        // A new manager is built on every answer and replaces the previous
                        // camera-idle listener below, so only the newest manager reclusters.
                        ClusterManager<SampleClusterItem> clusterManager = new ClusterManager<>(DemoClustering.this, googleMap);
                        clusterManager.setCallbacks(new ClusterManager.Callbacks<SampleClusterItem>() {
                            @Override
                            public boolean onClusterClick(@NonNull Cluster<SampleClusterItem> cluster) {
                                Log.d(TAG, "onClusterClick");
                                return false;
                            }

                            @Override
                            public boolean onClusterItemClick(@NonNull SampleClusterItem item) {
                                Log.d(TAG, item.getSnippet());
                                for (int i = 0; i < UserData.size(); i++) {
                                    if (UserData.get(i).getPerson().equals(item.getSnippet())) {
                                        Selected_AssetId = UserData.get(i).getAssetid();
                                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(UserData.get(i).getLat()),
                                                Double.parseDouble(UserData.get(i).getLang())), 15.5f);
                                        googleMap.moveCamera(cameraUpdate);
                                        toolbar.setTitle(UserData.get(i).getPerson());
                                        toolbar.setSubtitle(UserData.get(i).getDataTime());
                                        toolbar.setSubtitleTextColor(Color.WHITE);
                                        // BottomInliZe fills the sheet at once from the cached
                                        // list. BottomSheetBeha then opens or closes the sheet,
                                        // while the two fetches after it fill the time and
                                        // distance fields when their answers arrive.
                                        BottomInliZe(Selected_AssetId);
                                        // Every tap toggles the sheet, so tapping any marker while
                                        // the sheet is expanded collapses it.
                                        BottomSheetBeha();
                                        TravelSumaryData(Selected_AssetId);
                                        RuningStatus(Selected_AssetId);
                                    }
                                }
                                return false;
                            }
                        });
                        // The manager reclusters when the camera stops moving, which is what
                        // redraws clusters after zoom or pan.
                        googleMap.setOnCameraIdleListener(clusterManager);
                        clusterItems = new ArrayList<>();
                        // Each vehicle becomes one item titled with its person name. Lat and Lang
                        // are parsed with Double.parseDouble, so a value that is not a number
                        // throws NumberFormatException inside this callback.
                        for (int i = 0; i < UserData.size(); i++) {
                            markerOptions = new MarkerOptions().position(new LatLng(Double.parseDouble(UserData.get(i).getLat()),
                                    Double.parseDouble(UserData.get(i).getLang()))).title(UserData.get(i).getPerson());
                            SampleClusterItem sampleClusterItem = new SampleClusterItem(markerOptions);
                            clusterItems.add(sampleClusterItem);
                        }
                        clusterManager.setItems(clusterItems);
                        clusterManager.setIconGenerator(new IconGenerator<SampleClusterItem>() {
                            @NonNull
                            @Override
                            public BitmapDescriptor getClusterIcon(@NonNull Cluster<SampleClusterItem> cluster) {
                                // The cluster label is the number of vehicles it holds, e.g. a
                                // cluster of 7 items shows "7".
                                String clusterName = String.valueOf(cluster.getItems().size());
                                Bitmap bitmap = createCulster(DemoClustering.this, clusterName);
                                return BitmapDescriptorFactory.fromBitmap(bitmap);
                            }

                            @NonNull
                            @Override
                            public BitmapDescriptor getClusterItemIcon(@NonNull SampleClusterItem sampleClusterItem) {
                                // Picks a truck drawable by the matching vehicle's status: "0" no
                                // data, "1" stop, "2" idle, "3" running, each labelled with the
                                // snippet. A matching vehicle with another status breaks out of
                                // the switch and the loop goes on searching; if nothing returns,
                                // the method reaches the final return.
                                String MarkertTitle = sampleClusterItem.getSnippet();
                                for (int i = 0; i < UserData.size(); i++) {
                                    if (UserData.get(i).getPerson().equals(MarkertTitle)) {
                                        String vehicleStatus = UserData.get(i).getVehicle_Status();
                                        Log.d("image", vehicleStatus);
                                        switch (vehicleStatus) {
                                            case "0":
                                                Log.d("image 0", vehicleStatus);
                                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                                        createCustomMarker(DemoClustering.this, R.drawable.map_tankertruck_nodata, sampleClusterItem.getSnippet()));
                                                return bitmapDescriptor;
                                            case "1":
                                                Log.d("image 1", vehicleStatus);
                                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                                        createCustomMarker(DemoClustering.this, R.drawable.map_tankertruck_stop, sampleClusterItem.getSnippet()));
                                                return bitmapDescriptor;
                                            case "2":
                                                Log.d("image 2", vehicleStatus);
                                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                                        createCustomMarker(DemoClustering.this, R.drawable.map_tankertruck_idle, sampleClusterItem.getSnippet()));
                                                return bitmapDescriptor;
                                            case "3":
                                                Log.d("image 3", vehicleStatus);
                                                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
                                                        createCustomMarker(DemoClustering.this, R.drawable.map_tankertruck_running, sampleClusterItem.getSnippet()));
                                                return bitmapDescriptor;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        // Reached when the first row's response is not "ok" but the list is
                        // non-empty and the map exists.
                        Snackbar.make(getWindow().getDecorView().getRootView(), "No Data Found!", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // Network or conversion failures are only logged; the map keeps whatever it last
                // showed.
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * The layout is rendered off-screen into an ARGB_8888 bitmap sized to its measured width and
     * height. name is shown as the label text. The context is cast to Activity to read
     * display metrics, so it must be one.
     */
    public static Bitmap createCustomMarker(Context context, @DrawableRes int resource, String name) {
        // Inflated without a parent, so the layout params set below are the only ones the view
        // has.
        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.costum_marker, null);
        ImageView markerImage = (ImageView) marker.findViewById(R.id.user_dp);
        markerImage.setImageResource(resource);
        TextView txt_name = (TextView) marker.findViewById(R.id.name);
        txt_name.setText(name);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The view is given a fixed width of 52 and a wrapping height, then measured and laid out
        // against the screen size before being drawn into the bitmap.
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        // The bitmap is as large as the measured view, so the marker image matches the layout's
        // own size rather than the screen.
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }

    /**
     * Same off-screen drawing as createCustomMarker, using the cluster layout with clusterSize as
     * its only text. The context must also be an Activity here, because of the cast used to read
     * display metrics.
     */
    public static Bitmap createCulster(Context context, String clusterSize) {
        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cluster_design, null);
        TextView txt_name = (TextView) marker.findViewById(R.id.tv_cluster_size);
        txt_name.setText(clusterSize);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }

    /**
     * Loads today's running rows for one vehicle and derives three durations from their Time1 and
     * Time2 values in "HH:mm:ss": the total running time, the current time minus that total, and
     * the last row's own duration.
     */
    private void RuningStatus(String id) {
        // Replaced by the response body, so this empty list is only seen if a reader runs before
        // the answer.
        RuningDataUs = new ArrayList<>();
        userService.getRuningStatus(SWich_Date, STo_date, id).enqueue(new Callback<ArrayList<ResObj>>() {
            @Override
            public void onResponse(Call<ArrayList<ResObj>> call, Response<ArrayList<ResObj>> response) {
                RuningDataUs = response.body();
                if (RuningDataUs != null && !RuningDataUs.isEmpty()) {
                    SumTime = 0;
                    TotalTime = 0;
                    // Only an upper-case "OK" first row leads to the calculations; any other
                    // response leaves the four time fields as they were.
                    if (RuningDataUs.get(0).getResponse().equals("OK")) {
                        StopTime = 0;
                        for (int i = 0; i < RuningDataUs.size(); i++) {
                            try {
                                df = new SimpleDateFormat("HH:mm:ss");
                                date1 = df.parse("00:00:00");
                                // Each row adds Time2 minus Time1 to SumTime. For example,
                                // "08:15:00" to "09:45:30" adds 5,430,000 ms.
                                date1 = df.parse(RuningDataUs.get(i).getTime1());
                                date2 = df.parse(RuningDataUs.get(i).getTime2());
                                long diff = date2.getTime() - date1.getTime();
                                SumTime = SumTime + diff;
                                TotalTime = SumTime;
                                // The total is split into whole hours, minutes and seconds. 5430 s
                                // gives 1 h, leaving 1830 s, then 30 min, leaving 30 s, shown as
                                // "01:30:30". Hours are not capped at 24.
                                timeInSeconds = (int) (TotalTime / 1000);
                                hours = timeInSeconds / 3600;
                                timeInSeconds = timeInSeconds - (hours * 3600);
                                minutes = timeInSeconds / 60;
                                timeInSeconds = timeInSeconds - (minutes * 60);
                                seconds = timeInSeconds;
                                diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                                Log.d("Response totalhrs", String.valueOf(diffTime));
                                // Written on every row, so after the loop the view shows the total
                                // over all rows. A row that fails to parse throws before its
                                // difference is added, so only that row is left out.
                                TvFromLastStopTotalTime.setText(diffTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // The current time of day is taken from the hour and minute set in
                        // onCreate or by the last refresh, with seconds fixed at 0.
                        String currentTime = hour + ":" + minute + ":0";
                        try {
                            df = new SimpleDateFormat("HH:mm:ss");
                            date1 = df.parse("00:00:00");
                            // Subtracts the running total from the current time of day. For
                            // example, a total of "01:30:30" at 14:05 gives 12:34:30, which is
                            // shown as the total stop time.
                            date1 = df.parse(diffTime);
                            date2 = df.parse(currentTime);
                            long diff = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (diff / 1000);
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
                            date1 = df.parse("00:00:00");
                            // Uses only the last row: its Time2 minus Time1, formatted the same
                            // way, goes into both last-stop views.
                            date1 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime1());
                            date2 = df.parse(RuningDataUs.get(RuningDataUs.size() - 1).getTime2());
                            long diff = date2.getTime() - date1.getTime();
                            timeInSeconds = (int) (diff / 1000);
                            hours = timeInSeconds / 3600;
                            timeInSeconds = timeInSeconds - (hours * 3600);
                            minutes = timeInSeconds / 60;
                            timeInSeconds = timeInSeconds - (minutes * 60);
                            seconds = timeInSeconds;
                            diffTime = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                            Log.d("Response totalhrs", String.valueOf(diffTime));
                            TvFromLastStopTime.setText(diffTime);
                            TvAtLastStopTime.setText(diffTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (RuningDataUs.get(0).getResponse().equals("NO RECORD")) {

                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Sums today's TotalKm values for one vehicle and shows both the sum and the last row's own
     * value.
     */
    private void TravelSumaryData(String imei) {
        userService.getTraverlSumry(User_id, imei, SWich_Date, STo_date).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                RunigTimeDate = response.body();
                if ((RunigTimeDate != null) && (!RunigTimeDate.isEmpty())) {
                    if (RunigTimeDate.get(0).getResponse().equals("OK")) {
                        Count = 0.0;
                        for (int i = 0; i < RunigTimeDate.size(); i++) {
                            // Each TotalKm is parsed as a double, so "12.5" and "3.25" give 15.75,
                            // shown as "15.75 Km". A value that is not a number throws
                            // NumberFormatException and stops the loop.
                            Double temp = Double.parseDouble(RunigTimeDate.get(i).getTotalKm());
                            Count = Count + temp;
                            sum = Count;
                        }
                        TvLastStopTotalkm.setText(sum + " Km");
                        // The last row's raw string is shown as it came, not reformatted.
                        TvLastStopKm.setText(RunigTimeDate.get(RunigTimeDate.size() - 1).getTotalKm() + " Km");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Travel Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Fills the map-type spinner with four labels and switches the map type when one is chosen.
     */
    private void SpiinerFun() {
        categories = new ArrayList<String>();
        categories.add("Normal");
        categories.add("Hybrid");
        categories.add("Setelite");
        categories.add("Terrain");
        // Colours depend only on position (0 to 3), so the list order fixes which label gets which
        // colour.
        ArrayAdapter<String> dataadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                // A null convert view makes the adapter inflate a fresh row each time, so a colour
                // set for one position is never carried onto a reused row.
                final View view = super.getDropDownView(position, null, parent);
                if (position == 0) {
                    //set the color
                    view.setBackgroundColor(Color.parseColor("#2a52be"));
                }
                if (position == 1) {
                    view.setBackgroundColor(Color.parseColor("#c63e38"));
                }
                if (position == 2) {
                    view.setBackgroundColor(Color.parseColor("#38c65b"));
                }
                if (position == 3) {
                    view.setBackgroundColor(Color.parseColor("#fecd00"));
                }
                return view;
            }
        };
        dataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataadapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection is matched by label text, so each label in categories must equal its
                // case string exactly; an unmatched label changes nothing.
                String itemname = parent.getItemAtPosition(position).toString();
                try {
                    switch (itemname) {
                        case "Normal":
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case "Hybrid":
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case "Setelite":
                            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                        case "Terrain":
                            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                    }
                } catch (Exception e) {
                    Log.d("On Selected", String.valueOf(e));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the bottom sheet from the cached UserData row whose asset id equals str and remembers
     * that row's AssetId and label for playback. With a null or unknown id no row matches, but the
     * three button listeners are still set, and they are set again on each call.
     */
    public void BottomInliZe(String str) {
        if (UserData != null && UserData.size() > 0) {
            for (int i = 0; i < UserData.size(); i++) {
                if (UserData.get(i).getAssetid().equals(str)) {
                    Tv_Address.setText(UserData.get(i).getAddress());
                    Tv_Speed.setText(UserData.get(i).getSpeed() + " km/h");
                    Tv_Adometer.setText(UserData.get(i).getDigitmiage());
                    Tv_Fuel.setText(UserData.get(i).getLatestfuel());
                    // Shows the count that AlertData stored; it is the same for every vehicle.
                    Alert_Counter.setText(Total_Alert);
                    Log.d("LiveSpeed :", i + ">>" + UserData.get(i).getSpeed() + UserData.get(i).getPerson());
                    // Each status icon has three states: "on", "off" and anything else. GPS alone
                    // is compared with upper-case "ON" and "OFF". For the door, anything but "on"
                    // shows the closed icon.
                    if (UserData.get(i).getIgnition().equals("on")) {
                        Img_Ignation.setImageResource(R.drawable.ing_on);
                    } else if (UserData.get(i).getIgnition().equals("off")) {
                        Img_Ignation.setImageResource(R.drawable.dd_ign_red);
                    } else {
                        Img_Ignation.setImageResource(R.drawable.ign_off);
                    }
                    if (UserData.get(i).getAc().equals("on")) {
                        Img_Ac.setImageResource(R.drawable.ac_on);
                    } else if (UserData.get(i).getAc().equals("off")) {
                        Img_Ac.setImageResource(R.drawable.ac_red);
                    } else {
                        Img_Ac.setImageResource(R.drawable.ac_off);
                    }
                    if (UserData.get(i).getGps().equals("ON")) {
                        Img_Gps.setImageResource(R.drawable.gps_on);
                    } else if (UserData.get(i).getGps().equals("OFF")) {
                        Img_Gps.setImageResource(R.drawable.dd_gps_red);
                    } else {
                        Img_Gps.setImageResource(R.drawable.gps_off);
                    }
                    if (UserData.get(i).getPower().equals("on")) {
                        Img_Power.setImageResource(R.drawable.power_ful);
                    } else if (UserData.get(i).getPower().equals("off")) {
                        Img_Power.setImageResource(R.drawable.dd_pwr_red);
                    } else {
                        Img_Power.setImageResource(R.drawable.powr_low);
                    }
                    if (UserData.get(i).getFuel().equals("on")) {
                        Img_Fuel.setImageResource(R.drawable.fuel_ful);
                    } else if (UserData.get(i).getFuel().equals("off")) {
                        Img_Fuel.setImageResource(R.drawable.dd_fuel_red);
                    } else {
                        Img_Fuel.setImageResource(R.drawable.fuel_low);
                    }
                    if (UserData.get(i).getDoor().equals("on")) {
                        Img_Door.setImageResource(R.drawable.door_open);
                    } else if (UserData.get(i).getDoor().equals("off")) {
                        Img_Door.setImageResource(R.drawable.door_close);
                    } else {
                        Img_Door.setImageResource(R.drawable.door_close);
                    }
                    // Kept in static fields that the playback button reads when it is clicked, so
                    // it uses the last vehicle shown.
                    AssetId = UserData.get(i).getAssetid();
                    Img_icon = UserData.get(i).getLabel();
                }
            }
            btn_Driver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The driver button only shows a toast; it starts no call.
                    Toast.makeText(DemoClustering.this, "No Available Mobile Number", Toast.LENGTH_SHORT).show();
                }
            });
            btn_Alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DemoClustering.this, Alert_Tabbed.class);
                    startActivity(intent);
                }
            });
            btn_Playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DemoClustering.this, Playback.class);
                    intent.putExtra("asset_id", AssetId);
                    intent.putExtra("image_src", Img_icon);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Toggles the sheet. When it is not expanded, it expands and shrinks the map above it. When it
     * is expanded, it collapses, clears FristLat and FristLang, and gives the map its full height
     * back.
     */
    public void BottomSheetBeha() {
        // Heights are read at call time; a view that has not been laid out yet reports 0.
        int px = Tv_Address.getHeight();
        int bottomMenuSize = spinner.getHeight();
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = BottomSheet.getHeight();
            ViewGroup.LayoutParams params = supportMapFragment.getView().getLayoutParams();
            // For example, a sheet height of 600, an address height of 80 and a spinner height of
            // 50 give a map height of 520 + 150 = 670 and a bottom margin of 520 + 50 = 570.
            params.height = (height - px) + (3 * bottomMenuSize); //value is in pixels
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = (height - px) + bottomMenuSize;
            supportMapFragment.getView().setLayoutParams(params);
        } else {
            FristLang = null;
            FristLat = null;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((ViewGroup.MarginLayoutParams) supportMapFragment.getView().getLayoutParams()).bottomMargin = 0;
            // Collapsing gives the map the full height again with no bottom margin.
            supportMapFragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The peek height is the address row plus the spinner, e.g. 80 + 50 = 130. It is set on
        // both branches.
        bottomSheetBehavior.setPeekHeight(px + bottomMenuSize);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging snaps the sheet back to expanded
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Posting delays the state change until after this callback returns, instead
                    // of changing state while the drag is still being reported.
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

    private void doTheAutoRefresh() {
        // The runnable re-posts itself at the end, so the refresh repeats every 10000 ms (10 s)
        // until onDestroy removes it. Selected_AssetId is null until a vehicle has been tapped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The range runs from midnight today to the current hour and minute of this
                // refresh.
                calendar.setTimeInMillis(System.currentTimeMillis());
                selectedDate = calendar.get(Calendar.DATE);
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedYear = calendar.get(Calendar.YEAR);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                // Range strings are rebuilt before the fetches below, so every request of this
                // tick uses the same window.
                SWich_Date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " 00:00");
                STo_date = String.valueOf(selectedYear + "-" + selectedMonth + "-" + selectedDate + " " + hour + ":" + minute);
                // The vehicle fetch is asynchronous, so BottomInliZe below still reads the
                // UserData from an earlier answer.
                DataRetriving(User_id);
                // Both per-vehicle loaders run even while Selected_AssetId is still null.
                TravelSumaryData(Selected_AssetId);
                RuningStatus(Selected_AssetId);
                // Recounts alerts, but against the Today_date fixed in onCreate.
                AlertData();
                BottomInliZe(Selected_AssetId);
                // Re-posting from inside run chains the ticks, so a slow tick delays the next one
                // by its own length.
                doTheAutoRefresh();
            }
        }, 10000);
    }

    /**
     * Makes its own vehicle fetch and, on an "ok" answer, centres the camera on the first vehicle
     * once the map has loaded, keeping the current zoom level.
     */
    private void getZoomLocation() {
        userService.getUsers(User_id).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                ZoomPosition = response.body();

                if (ZoomPosition != null && !ZoomPosition.isEmpty()) {
                    if (ZoomPosition.get(0).getResponse().equals("ok")) {
                        // The animation waits for the map-loaded callback, so it runs after the
                        // map has finished loading rather than when the answer arrives.
                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(Double.parseDouble(ZoomPosition.get(0).getLat()), Double.parseDouble(ZoomPosition.get(0).getLang())),
                                        googleMap.getCameraPosition().zoom));
                            }
                        });
                    } else if (ZoomPosition.get(0).getResponse().equals("ok")) {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "No Data Found!", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                Log.e("Response Erro", String.valueOf(t.getMessage()));
            }
        });
    }

    private void AlertData(){
        // Reverses the list GetData returned in place, then keeps only alerts whose date equals
        // today. The date is the text before the first space of the alert's time, compared with
        // Today_date as "yyyy-MM-dd". A time with no space is compared whole.
        AllAlertSqliteList = sqliteDataBase.GetData();
        TodayAlertList =new ArrayList<>();
        Collections.reverse(AllAlertSqliteList);
        for (int i=0; i<AllAlertSqliteList.size(); i++){
            Split = AllAlertSqliteList.get(i).getAlert_dateTime();
            Split = Split.split(" ")[0];
            Today = formatter.format(Today_date);
            if (Split.equals(Today)){
                // Each match is copied field by field into a new AlertData, so TodayAlertList
                // holds its own objects rather than the rows of AllAlertSqliteList.
                alertData = new AlertData();
                alertData.setAsset_id(AllAlertSqliteList.get(i).getAsset_id());
                alertData.setAlert_address(AllAlertSqliteList.get(i).getAlert_address());
                alertData.setAlert_dateTime(AllAlertSqliteList.get(i).getAlert_dateTime());
                alertData.setAlrtType(AllAlertSqliteList.get(i).getAlrtType());
                alertData.setAlert_lang(AllAlertSqliteList.get(i).getAlert_lang());
                alertData.setAlet_lat(AllAlertSqliteList.get(i).getAlet_lat());
                alertData.setVehicle_Name(AllAlertSqliteList.get(i).getVehicle_Name());
                TodayAlertList.add(alertData);
            }
        }
        // Stored as text so BottomInliZe can put it straight into Alert_Counter; no alerts for
        // today gives "0".
        Total_Alert = String.valueOf(TodayAlertList.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the self-posting refresh loop; without it the loop
        // would keep firing after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        travelSummary = new TravelSummary();
        try {
            // Clears the cache through TravelSummary.trimCache; any exception is printed and
            // ignored, so destruction still completes.
            TravelSummary.trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void PortSetting() {
        LinearLayout img_ign = findViewById(R.id.layout_ign_view);
        LinearLayout img_ac = findViewById(R.id.layout_ac_view);
        LinearLayout img_fuel = findViewById(R.id.layout_fuel_view);
        LinearLayout img_power = findViewById(R.id.layout_power_view);
        LinearLayout img_gps = findViewById(R.id.layout_gps_view);
        LinearLayout img_door = findViewById(R.id.layout_door_view);

        // Each port row is hidden only when its stored value is exactly "false". A missing key
        // falls back to "ss", so the row stays visible. Rows are never shown again here; a change
        // needs a new activity.
        String ign = sharedPreferences_portsetting.getString("Port_Enable_Ignition", "ss");
        if (ign.equals("false")) {
            img_ign.setVisibility(View.GONE);
        }
        String ac = sharedPreferences_portsetting.getString("Port_Enable_Ac", "ss");
        if (ac.equals("false")) {
            img_ac.setVisibility(View.GONE);
        }
        String fuel = sharedPreferences_portsetting.getString("Port_Enable_Fuel", "ss");
        if (fuel.equals("false")) {
            img_fuel.setVisibility(View.GONE);
        }
        String power = sharedPreferences_portsetting.getString("Port_Enable_Power", "ss");
        if (power.equals("false")) {
            img_power.setVisibility(View.GONE);
        }
        String gps = sharedPreferences_portsetting.getString("Port_Enable_Gps", "ss");
        if (gps.equals("false")) {
            img_gps.setVisibility(View.GONE);
        }
        String door = sharedPreferences_portsetting.getString("Port_Enable_Door", "ss");
        if (door.equals("false")) {
            img_door.setVisibility(View.GONE);
        }
    }

}
