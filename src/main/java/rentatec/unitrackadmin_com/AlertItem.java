/*
 * Shows one alert on a map. onCreate reads the extras that AlertAdpter puts in its click Intent,
 * titles the toolbar with the vehicle number and requests the map asynchronously. onMapReady
 * applies the saved traffic choice and fixed map settings. It then waits for the map to load
 * before adding a warning marker at the alert's coordinates, opening a CoustomInfoWindow with
 * type, time and address, and centering the camera there at zoom 15.5.
 */
package rentatec.unitrackadmin_com;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AlertItem extends AppCompatActivity implements OnMapReadyCallback{
    GoogleMap mGoogleMap;
    SharedPreferences sharedPreferences_trafic_layer;
    /**
     * Static, so the value read last by any instance is shared by all of them.
     */
    static String Trafic;
String Alert_Type,Alert_Time,Alert_Adress,lat,lng,Viechile_number;
Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_item);
         toolbar =(Toolbar)findViewById(R.id.travelSummary_toolbar);
        toolbar.setTitleTextColor( Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   finish();
            }
        } );

        sharedPreferences_trafic_layer=getSharedPreferences("Map_Setting", Context.MODE_PRIVATE);


        Bundle bundle=getIntent().getExtras();
        // Without extras all six fields stay null; the keys match the ones AlertAdpter writes.
        if(bundle !=null){
            lat=(String)bundle.get("lat");
             lng=(String)bundle.get("long");
              Alert_Type=(String)bundle.get("type");
            Alert_Time=(String)bundle.get("time");
            Alert_Adress=(String)bundle.get("adress");
             Viechile_number=(String)bundle.get("vechile_numer");
        }
        toolbar.setTitle(Viechile_number);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.vichele_status_map);

        // The map calls onMapReady on the main thread once it is ready, so nothing that touches
        // mGoogleMap may run before that.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        Trafic=sharedPreferences_trafic_layer.getString("Traffic_Layer", null);
        // Only these two exact strings act; a missing key (null default) or any other value leaves
        // the traffic setting as it was. Calling equals on the constant keeps a null Trafic from
        // throwing.
        if("TrafficLayerEnable".equals(Trafic)){
            mGoogleMap.setTrafficEnabled(true);
        } else if("TrafficLayerdDisable".equals(Trafic)) {
            mGoogleMap.setTrafficEnabled(false);
        }

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setTrafficEnabled(false);
        mGoogleMap.setIndoorEnabled(false);
        mGoogleMap.setBuildingsEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);


        // Marker and camera work waits for the first full render of the map.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MarkerOptions markerOptions = new MarkerOptions();

                // parseDouble needs numeric strings: null throws NullPointerException, and text
                // such as "n/a" throws NumberFormatException inside this callback.
                markerOptions.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).icon(BitmapDescriptorFactory.fromResource( R.drawable.warning_icon ));
                CoustomInfoWindow coustomInfoWindow=new CoustomInfoWindow( AlertItem.this,Alert_Type,Alert_Time,Alert_Adress );
                // Set before the marker is added, so the window opened below already uses the
                // custom contents.
                mGoogleMap.setInfoWindowAdapter( coustomInfoWindow );

                Marker alertmarker = mGoogleMap.addMarker(markerOptions);
                // Opens the info window straight away instead of waiting for a tap on the marker.
                alertmarker.showInfoWindow();

                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new
                        CameraPosition.Builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))   .zoom(15.5f)
                        .build()));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    class CoustomInfoWindow implements GoogleMap.InfoWindowAdapter {
        Context context ;
        LayoutInflater inflater;
        String Alert_Type,Alert_Time,Alert_Adress;
        public CoustomInfoWindow(Context context,String Alert_Type,String Alert_Time,String Alert_Adress) {
            this.context = context;
            this.Alert_Type = Alert_Type;
            this.Alert_Time = Alert_Time;
            this.Alert_Adress = Alert_Adress;
        }
        @Override
        public View getInfoWindow(final Marker marker) {
            // Returning null makes the map keep its default window frame and ask getInfoContents
            // for what goes inside.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated anew each time the window is drawn. The same three strings show for any
            // marker, since this adapter holds only the values given to its constructor.
            View v=inflater.inflate( R.layout.echo_info_window, null );

            TextView type = (TextView) v.findViewById( R.id.tv_alert_type );
            TextView time = (TextView) v.findViewById( R.id.tv_alert_time );
            TextView adress = (TextView) v.findViewById( R.id.tv_alert_adress );

            type.setText( Alert_Type );
            time.setText( Alert_Time );
            adress.setText( Alert_Adress );
            return v;

        }
    }

}
