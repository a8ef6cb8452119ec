/*
 * Replays a vehicle's recorded track on a Google map for one asset, time range and speed code.
 * Opening the screen, the range button and the speed spinner each lead to onMapReady. Its
 * map-loaded callback runs PlayBackAllData, which sends the range, asset id and speed code through
 * the Retrofit user service. A list of two or more records goes to MarkerPoint, which fills points
 * and draws the flags, numbered stop markers and track line. The play button then moves a marker
 * along points one segment per second in PlayBAck, driven by a Handler and a ValueAnimator, while
 * the shared handler_button label switches it between playing and paused.
 */
package rentatec.unitrackadmin_com;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle, map, spinner, Retrofit and animator callbacks all read and write the fields below
 * without locking. The static fields keep their values across activity instances in the same
 * process.
 */
public class Playback extends AppCompatActivity implements OnMapReadyCallback, AdapterView.OnItemSelectedListener {

    /**
     * Set in onMapReady. onItemSelected tests it for null to tell the spinner's first selection
     * from later ones.
     */
    GoogleMap mGoogleMap;
    DirectionParsor directionParsor;
    LatLngBounds.Builder builder;
    CameraUpdate cameraUpdate;
    LatLngBounds bounds;
    Toolbar toolbar;
    Intent intent;
    LinearLayout Start_Time, End_Time;
    TextView tv_Start_Date, tv_Start_Time, tv_End_Date, tv_End_Time;
    Button setDate, setTime, CloseDialog;
    Calendar calendar;
    int hour;
    int minute;
    Button btn_Distanse,btn_Play;
    /**
     * Copy of the play button's label at the last click. The replay Runnable switches on it at
     * every tick.
     */
    static String handler_button;
    /**
     * Start of the requested range as "date time" text. PlayBackAllData rebuilds it from the
     * labels, the start date dialog rewrites it, and the range check parses its date part.
     */
    static String SWich_Date = "2018-01-01";
    /**
     * End of the range, built the same way from the end date and end time labels.
     */
    static String STo_date = "2018-05-05";
    SharedPreferences sharedPreferences;
    String user_id;
    /**
     * AssetId comes from the launch extra "asset_id". Speed_mode is the code chosen through the
     * spinner, and both are sent with every fetch.
     */
    static String AssetId, Speed_mode;
    /**
     * Body of the last non-null response. From MarkerPoint on, entry i here and entry i of points
     * describe the same record.
     */
    List<ResObj> UserData;
    UserService userService;
    /**
     * Last date picked in either date dialog; the start and end dialogs share these three fields.
     */
    private int selectedDate;
    private int selectedMonth;
    private int selectedYear;
    /**
     * Order matters: onItemSelected maps spinner positions to speed codes by index.
     */
    String[] speedLabels = {"1X", "20X", "50X", "100X"};

    int i;
    ProgressBar progressBar;

    /**
     * Filled by DateChecker; only their day parts are compared.
     */
    static Date s_date, e_date;

    TextView TV_playDate, TV_playKm;

    private Marker marker;
    private LatLng startPosition, endPosition;
    /**
     * index is the record a replay segment starts from and next the one it ends at, always index
     * plus one.
     */
    private int index, next;
    /**
     * Created by PlayBAck. onMapReady removes its pending ticks when the track is reloaded.
     */
    private Handler handler;
    private float v;
    private double lat, lng;
    /**
     * Animator of the current segment. The Pause and Resume clicks act on whichever one the last
     * tick started.
     */
    ValueAnimator valueAnimator;
    LatLng newPos;
    /**
     * Reused by every animation frame to compute the marker's heading.
     */
    Location FristLocation, NewLocation;

    ValueAnimator polylineAnimator;

    Polyline greyPolyLine;
    /**
     * Track positions in record order, followed by one extra entry for each detected stop.
     */
    ArrayList<LatLng> points;
    ArrayList<LatLng> routePoints;

    PolylineOptions blackPolylineOptions;
    Polyline blackPolyline;
    /**
     * Number shown on the latest stop marker.
     */
    int count = 0;
    LinearLayout Hide_lout,btn_linearLayout_play;
    TextView btn_action;
    Context context;
    static int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        toolbar = (Toolbar) findViewById(R.id.playback_toolbar);
        Start_Time = (LinearLayout) findViewById(R.id.linnear_start_time_day);
        End_Time = (LinearLayout) findViewById(R.id.linnear_end_time_day);

        tv_Start_Date = (TextView) findViewById(R.id.playback_start_date);
        tv_Start_Time = (TextView) findViewById(R.id.playback_start_time);
        tv_End_Date = (TextView) findViewById(R.id.playback_end_date);
        tv_End_Time = (TextView) findViewById(R.id.playback_end_time);
        btn_Distanse = (Button) findViewById(R.id.playback_distance);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        TV_playDate = (TextView) findViewById(R.id.plaback_view_date);
        TV_playKm = (TextView) findViewById(R.id.plaback_view_km);
        Hide_lout = (LinearLayout) findViewById(R.id.details_bar_playback);
        btn_linearLayout_play = (LinearLayout) findViewById(R.id.lin_laout_playback_play);

        btn_action = (TextView) findViewById(R.id.tv_btn_play);

        Hide_lout.setVisibility(View.GONE);
        userService = ApiUtils.getUserService();
        // User id stored at login, or null when the LoginSession preferences hold none.
        sharedPreferences = getSharedPreferences("LoginSession", MODE_PRIVATE);
        user_id = sharedPreferences.getString("User_id", null);
        toolbar.setTitle("Playback");
        toolbar.setTitleTextColor(Color.WHITE);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        selectedDate = calendar.get(Calendar.DATE);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedYear = calendar.get(Calendar.YEAR);
        // Captured once here; both time pickers also open on this hour and minute.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Calendar months are zero-based, hence the +1. Nothing is zero-padded, so 5 March 2024
        // shows as 2024-3-5.
        tv_Start_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
        tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
        // End time defaults to now, e.g. 14:07 shows as 14:7. With the start at 00:00, the first
        // fetch covers today so far.
        tv_End_Time.setText(String.valueOf(hour) + ":" + String.valueOf(minute));
        tv_Start_Time.setText("00:00");
        intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, AssetId keeps the value a previous instance stored, because the field is
        // static.
        if (extras != null) {
            AssetId = (String) extras.get("asset_id");
        }

        toolbar.setNavigationIcon(R.mipmap.back_arro);
        Spinner spinner = (Spinner) findViewById(R.id.playback_spinner_speed);

        btn_Play = (Button) findViewById(R.id.btn_playback_play);
        // What a click does depends on the text in btn_action, which cycles Play, Pause, Resume,
        // Pause and so on.
        btn_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (btn_action.getText().toString().equals("Play")) {
                    // points stays empty until MarkerPoint has drawn a track, so a click before a
                    // successful fetch only shows a wait message.
                    if (points==null || points.size()<=0){
                        Snackbar.make(getWindow().getDecorView().getRootView(), "Please Wait !!! ", Snackbar.LENGTH_LONG).show();
                    }else {
                        if (v == btn_Play) {
                            // This must be set before PlayBAck posts its first tick, since that
                            // tick switches on it and a switch on a null String throws.
                            handler_button = btn_action.getText().toString();
                            btn_Play.setBackgroundResource(R.drawable.pause);
                            btn_action.setText("Pause");
                            PlayBAck(duration);
                            // Shows the bar whose labels the replay fills with each record's date
                            // and speed.
                            Hide_lout.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (btn_action.getText().toString().equals("Pause")) {
                    if (v == btn_Play) {
                        handler_button = btn_action.getText().toString();
                        btn_Play.setBackgroundResource(R.drawable.play_back);
                        btn_action.setText("Resume");
                        // Freezes the marker mid-segment. The Runnable keeps ticking, but its
                        // Pause case does nothing, so index stays put.
                        valueAnimator.pause();
                    }
                } else if (btn_action.getText().toString().equals("Resume")) {
                    handler_button = btn_action.getText().toString();
                    if (v == btn_Play) {
                        // The frozen animator finishes its segment, and the next tick, seeing
                        // Resume, starts the following one.
                        valueAnimator.resume();
                        btn_Play.setBackgroundResource(R.drawable.pause);
                        btn_action.setText("Pause");
                    }
                }

            }
        });

        btn_Distanse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DateChecker(SWich_Date, STo_date);
                // Only calendar days are compared, so two times on the same day always pass this
                // check.
                if (getDatePart(s_date) <= getDatePart(e_date)) {
                    // The same reload path the spinner uses: clear, reset through onMapReady, and
                    // show the progress bar until the response arrives.
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(Playback.this, "Start Date Is GretterThen EndDate", Toast.LENGTH_SHORT).show();
                }

            }
        });

        Start_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Wich_datepickerDailog();

            }
        });

        End_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                To_datepickerDailog();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        spinner.setOnItemSelectedListener(this);

        ArrayAdapter speedAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, speedLabels);

        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(speedAdapter);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vichele_status_map);
        // onMapReady arrives asynchronously and starts the first fetch.
        mapFragment.getMapAsync(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setTrafficEnabled(false);
        mGoogleMap.setIndoorEnabled(true);
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        // Fresh lists drop the previous track, so a replay can only start again once the new
        // fetch's MarkerPoint has refilled points.
        points = new ArrayList<>();
        routePoints = new ArrayList<LatLng>();
        // A reload ends a running or paused replay, which moves along the points replaced here;
        // Play then starts on the new track.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            btn_Play.setBackgroundResource(R.drawable.play);
            btn_action.setText("Play");
        }

        // The fetch starts from the map-loaded callback, not directly here.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                PlayBackAllData();

            }
        });
    }

    /**
     * Spinner positions 0 to 3 (1X, 20X, 50X, 100X) map to speed codes "01", "05", "10" and "20".
     * Every selection clears the map and refetches. A selection made before the map has come (the
     * spinner's first one) only sets the speed, which onMapReady's fetch then sends.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Speed_mode = "01";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                Speed_mode = "05";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                Speed_mode = "10";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                Speed_mode = "20";
                if (mGoogleMap != null) {
                    mGoogleMap.clear();
                    onMapReady(mGoogleMap);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                
                mGoogleMap.clear();
                onMapReady(mGoogleMap);
                progressBar.setVisibility(View.VISIBLE);
                Speed_mode = "01";
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    private void PlayBackAllData() {
        points = new ArrayList<>();
        // Range strings are rebuilt from the labels each time, e.g. "2024-3-5 00:00" and "2024-3-5
        // 14:7", so time picks made since the last date change are included.
        SWich_Date = tv_Start_Date.getText().toString() + " " + tv_Start_Time.getText().toString();
        STo_date = tv_End_Date.getText().toString() + " " + tv_End_Time.getText().toString();
        // The call is asynchronous. The callbacks below run after onMapReady has returned.
        userService.getPlayback(SWich_Date, STo_date, AssetId, Speed_mode).enqueue(new Callback<List<ResObj>>() {
            @Override
            public void onResponse(Call<List<ResObj>> call, Response<List<ResObj>> response) {
                UserData = response.body();
                // A null or empty body falls through both branches without touching the screen.
                if (UserData != null && !UserData.isEmpty()) {
                    // A single record cannot form a segment, so it counts as no data.
                    if (UserData.size() <= 1) {
                        Toast.makeText(Playback.this, "No Data Available", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Opening the screen fetches twice (the map and the speed spinner): each
                        // answer is drawn alone.
                        points = new ArrayList<>();
                        mGoogleMap.clear();
                        // Fills points from UserData and draws the track.
                        MarkerPoint();
                        Log.e("Size_play", String.valueOf(UserData.size()));
                        progressBar.setVisibility(View.GONE);

                    }

                }
            }

            @Override
            public void onFailure(Call<List<ResObj>> call, Throwable t) {
                // A failed fetch shows the no-data message and hides the progress bar.
                Log.e("Response play Error", String.valueOf(t.getMessage()));
                Toast.makeText(Playback.this, "No Data Available", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Renders the numbered stop layout offscreen and returns it as a bitmap for a marker icon.
     * Measuring with UNSPECIFIED lets the view take its natural size, layout fixes its bounds, and
     * drawing onto an ARGB_8888 bitmap keeps transparency. num is shown as plain digits, e.g. 3
     * becomes "3".
     */
    public Bitmap GetBitmapMarker(int num) {
        View view = getLayoutInflater().inflate(R.layout.costum_marker_playback, null);
        TextView textView = (TextView) view.findViewById(R.id.mrkr_number);
        textView.setText(String.valueOf(num));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;

    }

    /**
     * Builds a Directions web service GET URL with JSON output and walking mode between two
     * points. Coordinates use Java's default double formatting, e.g. origin (12.5, 77.6) becomes
     * origin=12.5,77.6.
     */
    private String getRequestUrl(LatLng origin, LatLng dest) {
        String str_org = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String mode = "mode=walking";
        String param = str_org + "&" + str_dest + "&" + sensor + "&" + mode + "&key=" + "YOUR_API_KEY";
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + param;
        return url;
    }

    /**
     * Reads the whole response body on the calling thread, joining lines without separators, which
     * JSON does not need. Any exception while connecting or reading is printed and yields an empty
     * string; only closing the stream can throw IOException out. Android rejects network calls on
     * the main thread, so callers must run it in the background, as TaskRequestDirections does.
     */
    private String requestDirection(String reqUrl) throws IOException {
        String responceString = "";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(reqUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(streamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            responceString = stringBuffer.toString();
            bufferedReader.close();
            streamReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            httpURLConnection.disconnect();
        }

        return responceString;

    }

    /**
     * Fetches the URL given as the first argument in the background. Back on the main thread, it
     * hands the raw text to a new TaskParser; when the fetch failed, that text is empty.
     */
    public class TaskRequestDirections extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            String responseString = "";

            try {
                responseString = requestDirection(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responseString;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            new TaskParser().execute(s);
        }
    }

    /**
     * Turns Directions JSON into routes, each a list of points keyed "lat" and "lon", and draws
     * them as polylines on the main thread.
     */
    public class TaskParser extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {
        /**
         * Shadows the activity's points, so parsed routes never mix with the replay track.
         */
        ArrayList points = null;


        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
            JSONObject jsonObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jsonObject = new JSONObject(strings[0]);
                DirectionParsor directionParsor = new DirectionParsor();

                // A JSON error is printed and leaves routes null.
                routes = directionParsor.parse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            // Points accumulate over all routes
            points = new ArrayList();
            PolylineOptions polylineOptions = null;

            for (List<HashMap<String, String>> path : lists) {

                for (HashMap<String, String> point : path) {
                    double lat = Double.parseDouble(point.get("lat"));
                    double lon = Double.parseDouble(point.get("lon"));
                    points.add(new LatLng(lat, lon));
                    Log.d("route :", point.get("lat") + " siz :" + path.size());
                }

                // Each route gets its own blue line holding every point collected so far, plus an
                // empty black line.
                polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.BLUE);
                polylineOptions.width(5);
                polylineOptions.startCap(new SquareCap());
                polylineOptions.endCap(new SquareCap());
                polylineOptions.jointType(JointType.ROUND);
                polylineOptions.addAll(points);
                greyPolyLine = mGoogleMap.addPolyline(polylineOptions);

                blackPolylineOptions = new PolylineOptions();
                blackPolylineOptions.width(5);
                blackPolylineOptions.color(Color.BLACK);
                blackPolylineOptions.startCap(new SquareCap());
                blackPolylineOptions.endCap(new SquareCap());
                blackPolylineOptions.jointType(JointType.ROUND);
                blackPolyline = mGoogleMap.addPolyline(blackPolylineOptions);

            }

            // After the loop, polylineOptions holds the last route's options, which are drawn once
            // more here.
            if (polylineOptions != null) {
                mGoogleMap.addPolyline(polylineOptions);
                progressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(getApplicationContext(), "Direction not found!", Toast.LENGTH_SHORT).show();
            }
            // routePoints receives the points of the last drawn route.
            routePoints.addAll(greyPolyLine.getPoints());

        }
    }

    /**
     * Starts a replay from the first track point. It adds a new marker, creates a Handler on the
     * main thread, sets index to -1, and posts a Runnable that re-posts itself every second,
     * advancing one segment per tick. Segment k animates from points k to points k+1, so points
     * must hold at least UserData.size() entries, as MarkerPoint provides.
     */
    private void PlayBAck(int duration) {

        // Created once per replay and reused by every frame for bearingTo.
        FristLocation = new Location("");
        NewLocation = new Location("");


        // A flat marker stays tied to the map surface, so its rotation follows the map when the
        // map is turned.
        marker = mGoogleMap.addMarker(new MarkerOptions().position(points.get(0))
                .flat(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_tankertruck_running)));

        handler = new Handler();
        // Starting at -1 makes the first tick's increment land on record 0.
        index = -1;
        next = 1;

        // Advances the marker one point per second while playing; idles while paused
        handler.post(new Runnable() {
            @Override
            public void run() {

                // With 5 records, ticks run for index 0 to 3 and animate segments 0-1 through 3-4;
                // once index is 3 the test fails and the button returns to Play. Paused ticks do
                // not advance index, so pausing stretches the loop without skipping records.
                if (index < UserData.size() - 2) {

                    switch (handler_button) {

                        case "Play":

                            index++;
                            next = index + 1;

                            startPosition = points.get(index);
                            endPosition = points.get(next);

                            // Each segment gets a fresh linear animator from 0 to 1 lasting 1000
                            // ms, the same as the tick delay, so the marker reaches the end point
                            // about when the next segment starts.
                            valueAnimator = ValueAnimator.ofFloat(0, 1);
                            valueAnimator.setDuration(1000);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    // Linear interpolation: at v 0.25 from (10, 20) to (10.4,
                                    // 20.8), the marker sits at (10.1, 20.2).
                                    v = animation.getAnimatedFraction();
                                    lng = v * endPosition.longitude + (1 - v)
                                            * startPosition.longitude;
                                    lat = v * endPosition.latitude + (1 - v)
                                            * startPosition.latitude;

                                    FristLocation.setLongitude(startPosition.longitude);
                                    FristLocation.setLatitude(startPosition.latitude);

                                    NewLocation.setLatitude(lat);
                                    NewLocation.setLongitude(lng);
                                    newPos = new LatLng(lat, lng);
                                    marker.setPosition(newPos);
                                    marker.setVisible(true);
                                    marker.setAnchor(0.5f, 0.5f);

                                    // Heading from the segment start to the current position, in
                                    // degrees east of true north, turns the truck icon along the
                                    // segment.
                                    float bearing = FristLocation.bearingTo(NewLocation);
                                    marker.setRotation(bearing);

                                    // The camera follows the marker and keeps whatever zoom the
                                    // user has set.
                                    mGoogleMap.moveCamera(CameraUpdateFactory
                                            .newCameraPosition
                                                    (new CameraPosition.Builder()
                                                            .target(newPos)
                                                            .zoom(mGoogleMap.getCameraPosition().zoom)
                                                            .build()));
                                }
                            });

                            marker.setVisible(true);
                            // The labels show the record the segment starts from.
                            TV_playDate.setText(UserData.get(index).getRdate());
                            TV_playKm.setText(UserData.get(index).getP_speed());
                            valueAnimator.start();

                            break;
                        // Nothing changes here, but the tick still re-posts below, so a Resume is
                        // noticed within a second.
                        case "Pause":


                            break;
                        case "Resume":

                            // Resume advances exactly as Play does.
                            index++;
                            next = index + 1;

                            startPosition = points.get(index);
                            endPosition = points.get(next);

                            valueAnimator = ValueAnimator.ofFloat(0, 1);
                            valueAnimator.setDuration(1000);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    v = animation.getAnimatedFraction();
                                    lng = v * endPosition.longitude + (1 - v)
                                            * startPosition.longitude;
                                    lat = v * endPosition.latitude + (1 - v)
                                            * startPosition.latitude;

                                    FristLocation.setLongitude(startPosition.longitude);
                                    FristLocation.setLatitude(startPosition.latitude);

                                    NewLocation.setLatitude(lat);
                                    NewLocation.setLongitude(lng);
                                    newPos = new LatLng(lat, lng);
                                    marker.setPosition(newPos);
                                    marker.setVisible(true);
                                    marker.setAnchor(0.5f, 0.5f);

                                    float bearing = FristLocation.bearingTo(NewLocation);
                                    marker.setRotation(bearing);

                                    mGoogleMap.moveCamera(CameraUpdateFactory
                                            .newCameraPosition
                                                    (new CameraPosition.Builder()
                                                            .target(newPos)
                                                            .zoom(mGoogleMap.getCameraPosition().zoom)
                                                            .build()));
                                }
                            });

                            marker.setVisible(true);
                            TV_playDate.setText(UserData.get(index).getRdate());
                            TV_playKm.setText(UserData.get(index).getP_speed());
                            valueAnimator.start();
                            break;

                    }
                    // Re-posting only inside the if ends the loop once the last segment has
                    // started.
                    handler.postDelayed(this, 1000);

                } else {
                    // Back at Play, the next click starts a fresh replay with another new marker.
                    btn_Play.setBackgroundResource(R.drawable.play);
                    btn_action.setText("Play");

                }
            }
        });
    }


    /**
     * Opens the start date dialog. The picker starts on the date captured in onCreate, not on the
     * label's date. Every change is written straight into the start label and SWich_Date, together
     * with the current start time, so closing the dialog keeps the last choice.
     */
    public void Wich_datepickerDailog() {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.date_time_picker, null);

        // These activity fields are reassigned by each dialog, so they refer to the most recently
        // opened one.
        CloseDialog = (Button) view.findViewById(R.id.close_dailog);
        setDate = (Button) view.findViewById(R.id.date_set);
        setTime = (Button) view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        // Shared with the end date dialog, which writes the same three fields.
                        selectedDate = day;
                        selectedMonth = month;
                        selectedYear = year;
                        if (selectedDate == day && selectedMonth == month && selectedYear == year) {

                            tv_Start_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            SWich_Date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_Start_Time.getText().toString();
                            Log.e("Date", SWich_Date);

                        } else if (selectedDate != day) {

                            tv_Start_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            SWich_Date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_Start_Time.getText().toString();
                            Log.e("Date", SWich_Date);



                        } else if (selectedMonth != month) {

                            tv_Start_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            SWich_Date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_Start_Time.getText().toString();
                            Log.e("Date", SWich_Date);

                        }
                    }

                });
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Opens the start time picker. It only updates the label, which PlayBackAllData reads on
        // the next fetch.
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Wich_showHourPicker();

            }
        });
    }

    /**
     * Works like the start dialog for the end of the range: it writes tv_End_Date and STo_date,
     * combined with the current end time label.
     */
    public void To_datepickerDailog() {

        final Dialog dialog = new Dialog(this);

        View view = View.inflate(this, R.layout.date_time_picker, null);

        CloseDialog = (Button) view.findViewById(R.id.close_dailog);
        setDate = (Button) view.findViewById(R.id.date_set);
        setTime = (Button) view.findViewById(R.id.time_set);
        dialog.setContentView(view);
        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                        selectedDate = day;
                        selectedMonth = month;
                        selectedYear = year;
                        if (selectedDate == day && selectedMonth == month && selectedYear == year) {

                            tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            STo_date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_End_Time.getText().toString();
                            Log.e("Date", STo_date);

                        } else if (selectedYear != year) {

                            tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            STo_date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_End_Time.getText().toString();
                            Log.e("Date", STo_date);

                        } else if (selectedDate != day) {

                            tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            STo_date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_End_Time.getText().toString();


                        } else if (selectedMonth != month) {
                            tv_End_Date.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                            STo_date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate + " " + tv_End_Time.getText().toString();
                            Log.e("Date", STo_date);

                        }
                    }

                });
        dialog.show();
        CloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                To_showHourPicker();
            }
        });
    }

    /**
     * 24-hour picker seeded with the time captured in onCreate. The result is not zero-padded, so
     * 09:05 becomes "9:5" in the end label.
     */
    public void To_showHourPicker() {

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tv_End_Time.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
            }
        };
        TimePickerDialog Time = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        Time.setTitle("Time");
        Time.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        Time.show();
    }

    /**
     * Same picker for the start time. The label then reads like "9:5" and joins the start date on
     * the next fetch.
     */
    public void Wich_showHourPicker() {

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tv_Start_Time.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
            }
        };
        TimePickerDialog Time = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, myTimeListener, hour, minute, true);
        Time.setTitle("Time");
        Time.getWindow().setBackgroundDrawableResource(android.R.drawable.editbox_background);
        Time.show();
    }

    /**
     * Parses only the leading yyyy-MM-dd part, because DateFormat.parse(String) may stop before
     * the end of the text. So "2024-3-5 9:5" yields 5 March 2024 at midnight, and the default
     * lenient parsing accepts single-digit months and days. On a parse error, the message is
     * printed and s_date and e_date keep their earlier values.
     */
    public void DateChecker(String from, String to) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            s_date = format.parse(from);
            System.out.println(s_date);
            e_date = format.parse(to);
        } catch (ParseException e) {
            System.out.print("Date Erro:-" + e);
        }
    }

    /**
     * Returns midnight of the given day in the default time zone as epoch milliseconds, so two
     * instants on the same day compare equal.
     */
    public long getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second
        return cal.getTimeInMillis();              // return the date part
    }

    /**
     * Options of the last track line drawn by MarkerPoint; TaskParser uses its own local variable
     * of the same name.
     */
    PolylineOptions polylineOptions = null;

    /**
     * Draws the loaded track: a green flag at the first record, an end flag at the last, numbered
     * markers at stops, and a blue polyline through the track's points. Expects at least two
     * records whose lat and lang strings parse as doubles.
     */
    public void MarkerPoint() {

        // The flags use the first and last records, so with two records they mark both ends of a
        // single segment.
        mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(UserData.get(0).getLat()),
                        Double.parseDouble(UserData.get(0).getLang())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_flag)));

        mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(UserData.get(UserData.size() - 1).getLat()),
                        Double.parseDouble(UserData.get(UserData.size() - 1).getLang())))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_flag)));

        // Entries 0 to size-1 follow UserData order; PlayBAck and the track line rely on that
        // alignment.
        for (i = 0; i < UserData.size(); i++) {
            points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()),
                    Double.parseDouble(UserData.get(i).getLang())));
        }
        // Numbered marker wherever the vehicle comes to a stop
        count = 0;
        // First and last records are skipped, since the flags already mark them. With speeds 20,
        // 0, 0, 15, 0 Km/hr, i runs 1 to 3: i=1 starts stop 1, i=2 repeats the previous speed, and
        // i=3 is moving, so one marker is drawn.
        for (i = 1; i < UserData.size() - 1; i++) {

            if (UserData.get(i).getP_speed().equals("0 Km/hr")) {
                if (!UserData.get(i).getP_speed().equals(UserData.get(i - 1).getP_speed())) {
                    // count starts again at 0 for each drawn track, so its stops are numbered
                    // from 1.
                    count++;
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(UserData.get(i).getLat()),
                                    Double.parseDouble(UserData.get(i).getLang())))
                            .icon(BitmapDescriptorFactory.fromBitmap(GetBitmapMarker(count))));
                    // Stop positions are appended after the full track, beyond the range the
                    // replay loop reaches and the line draws.
                    points.add(new LatLng(Double.parseDouble(UserData.get(i).getLat()),
                            Double.parseDouble(UserData.get(i).getLang())));
                }
            }
        }
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.width(5);
        polylineOptions.startCap(new SquareCap());
        polylineOptions.endCap(new SquareCap());
        polylineOptions.jointType(JointType.ROUND);
        // subList limits the line to the track entries and leaves out the stop positions appended
        // above.
        polylineOptions.addAll(points.subList(0, UserData.size()));
        greyPolyLine = mGoogleMap.addPolyline(polylineOptions);

        // The black line starts without points.
        blackPolylineOptions = new PolylineOptions();
        blackPolylineOptions.width(5);
        blackPolylineOptions.color(Color.BLACK);
        blackPolylineOptions.startCap(new SquareCap());
        blackPolylineOptions.endCap(new SquareCap());
        blackPolylineOptions.jointType(JointType.ROUND);
        blackPolyline = mGoogleMap.addPolyline(blackPolylineOptions);

        // The bounds hold only the first record, so the camera centres on the start with 100 px
        // padding and then zooms to level 15 over one second.
        builder = new LatLngBounds.Builder();
        builder.include(new LatLng(Double.parseDouble(UserData.get(0).getLat()), Double.parseDouble(UserData.get(0).getLang())));
        bounds = builder.build();
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        mGoogleMap.moveCamera(cameraUpdate);
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);

    }

}
