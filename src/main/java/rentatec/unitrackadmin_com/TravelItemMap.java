/*
 * Shows one recorded trip on a Google map, taken from the intent that opened this screen. onCreate
 * reads the vehicle name, date/time, total distance and two "lat,lng" position strings from the
 * extras, then sets up the toolbar and asks the map fragment for its map. When the map arrives,
 * onMapReady parses both positions and places a flag at the start. At the end it places a marker
 * drawn by createCustomMarker that shows the distance text. It then draws a straight line between
 * the two points and centres the camera on the end point.
 */
package rentatec.unitrackadmin_com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class TravelItemMap extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mgoogleMap;
    SupportMapFragment supportMapFragment;
    Toolbar toolbar;
    /**
     * Filled from the intent extras in onCreate and read later in onMapReady; they stay null when
     * the intent carries no extras.
     */
    String Vehclename,
            Date_time, Total_km, Split;
    String Position_a_lat, Position_a_lang, Position_b_lat, Position_b_lang;
    /**
     * Each is expected as "latitude,longitude" text, for example "12.97,77.59", and is split into
     * the four lat/lang strings below.
     */
    String Position_a, Position_b;
    /**
     * Used only to compute bearing from the start point to the end point.
     */
    Location frist_location, second_location;
    private float bearing;
    String Position_parts[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_item_map);
        toolbar = (Toolbar) findViewById(R.id.travelSummary_toolbar);
        frist_location = new Location("");
        second_location = new Location("");
        Bundle bundle = getIntent().getExtras();
        // Without extras the title and subtitle are set to null, and onMapReady's split of
        // Position_a throws NullPointerException.
        if (bundle != null) {
            Vehclename = (String) bundle.get("Vehcle_name");
            Date_time = (String) bundle.get("date_time");
            Total_km = (String) bundle.get("Total_km");
            Position_a = (String) bundle.get("position_a");
            Position_b = (String) bundle.get("position_b");
        }
        toolbar.setTitle(Vehclename);
        toolbar.setSubtitle(Date_time);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.item_map);
        // onMapReady runs later, after the extras above have been stored in fields.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Split = Position_a;
        // "12.97,77.59" splits into ["12.97", "77.59"]; text without a comma leaves only index 0,
        // and reading index 1 throws ArrayIndexOutOfBoundsException.
        Position_parts = Split.split(",");
        Position_a_lat = Position_parts[0];
        Position_a_lang = Position_parts[1];
        Split = Position_b;
        Position_parts = Split.split(",");
        Position_b_lat = Position_parts[0];
        Position_b_lang = Position_parts[1];
        mgoogleMap = googleMap;
        // parseDouble throws NumberFormatException if either part is not a number.
        frist_location.setLongitude(Double.parseDouble(Position_a_lang));
        frist_location.setLatitude(Double.parseDouble(Position_a_lat));
        second_location.setLatitude(Double.parseDouble(Position_b_lat));
        second_location.setLongitude(Double.parseDouble(Position_b_lang));
        // bearingTo gives the initial bearing in degrees east of true north along the path from
        // the first location to the second.
        bearing = frist_location.bearingTo(second_location);
        mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(Position_a_lat),
                Double.valueOf(Position_a_lang))).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.green_flag)));
        // Passing this works because createCustomMarker casts its context to Activity.
        mgoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(Position_b_lat),
                Double.valueOf(Position_b_lang))).icon(BitmapDescriptorFactory
                .fromBitmap(createCustomMarker(this,Total_km))));


        // A straight 5-pixel segment between start and end, not the route actually driven.
        mgoogleMap.addPolyline(new PolylineOptions()
                .add(new LatLng(Double.valueOf(Position_a_lat), Double.valueOf(Position_a_lang)),
                        new LatLng(Double.valueOf(Position_b_lat), Double.valueOf(Position_b_lang)))
                .width(5)
                .color(Color.BLUE));
        LatLng zoomcamere = new LatLng(Double.valueOf(Position_b_lat), Double.valueOf(Position_b_lang));
        // Zoom 15.5 centres on the end point only, so on a long trip the start flag can fall
        // outside the view.
        mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(zoomcamere, 15.5f));

    }

    /**
     * Inflates the distance_marker layout, puts distance_km in its text view, lays it out and draws it
     * into an ARGB_8888 bitmap sized to the view's measured size. context is cast to Activity, so
     * any other Context throws ClassCastException.
     */
    public static Bitmap createCustomMarker(Context context, String distance_km) {

        View marker = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.distance_marker, null);

        TextView txt_distance = (TextView) marker.findViewById(R.id.tv_distance_km);
        txt_distance.setText(distance_km);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The measured size set here becomes the bitmap's size below, so measure must run before
        // createBitmap.
        marker.setLayoutParams(new ViewGroup.LayoutParams(52, ViewGroup.LayoutParams.WRAP_CONTENT));
        marker.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Layout gives the inflated views their positions; without it the canvas draw would have
        // nothing placed to render.
        marker.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        marker.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker.draw(canvas);
        return bitmap;
    }
}
