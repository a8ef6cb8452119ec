/*
 * Checks the vehicle detail screen StatusItemList, opened from the Vehicle Status list: its map
 * marker and line, bottom sheet, map type, buttons, port visibility, marker icons and its refresh
 * after a minute. Tests begin with FLEET. restartServer rewrites reports.csv and starts the server
 * again on the same port, so advancing the main looper 61 seconds makes an open screen fetch the
 * new data. The helpers at the end find a vehicle through the search box, get the GoogleMap from
 * its fragment, and read marker and line state by field name.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import trackingserver.TrackingServer;

/** Job 6 (vehicle detail) and the rules it shares with job 7: port settings and the icon by label. */
public class VehicleDetailTest extends AppTestBase {
    /**
     * The small fleet, with RUN-1's four reports 8, 6, 4 and 2 minutes ago, so that all of them
     * fall on today (from midnight) except in the first minutes of a day.
     */
    static final String FLEET = REPORTS.replace("A1,30,", "A1,8,").replace("A1,20,", "A1,6,").replace("A1,10,", "A1,4,");
    /** RUN-1 reports once more, further north-east, on another road. */
    static final String MOVED = FLEET + "A1,1,18.54,73.81,50,on,on,off,on,on,ON,46,Road Five\n";

    @Override
    String reports() {
        // Every test starts from FLEET; restartServer replaces it partway through some tests.
        return FLEET;
    }

    @Test
    public void aStatusRowOpensTheVehicleWithItsMarkerLineSheetAndButtons() throws Exception {
        MainActivity main = openMain();
        SqliteDataBase alerts = new SqliteDataBase(main, "UnitrackDatabase.db", null, 1);
        // RUN-1 gets one alert now. A2's alert is a day old and another vehicle's, and RUN-1's
        // counter must read 1.
        alerts.insertAlert(alert("A1", new Date()));
        alerts.insertAlert(alert("A2", new Date(System.currentTimeMillis() - 86_400_000L)));

        StatusItemList detail = openVehicle(main, "RUN-1");
        GoogleMap map = map(detail, R.id.item_map);
        View sheet = detail.findViewById(R.id.bottom_sheet);
        // 00:06:00 running is RUN-1 driving from its 8-minute report to its 2-minute one.
        waitUntil(() -> texts(sheet).contains("00:06:00") && texts(sheet).contains("3.34 Km"));
        // The sheet starts hidden and opens only on a tap on the vehicle marker.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
        tap(detail, R.id.item_map, markers(map).get(0));   // a tap on the vehicle opens the sheet
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        List<String> shown = texts(sheet);
        // Each text must appear somewhere in the sheet; order and position are not checked.
        for (String s : new String[] {"Road Four", "45 km/h", "1003.34", "47", "3.34 Km", "00:06:00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Worked example: at 10:30 the detail's hour and minute give 630 - 6 = 624, shown as
        // "10:24:00".
        int idle = detail.hour * 60 + detail.minute - 6;   // idle today: the time of day less 6 min running
        assertEquals(String.format("%02d:%02d:00", idle / 60, idle % 60),
                ((TextView) detail.findViewById(R.id.bottom_sheet_at_last_stop_total_time)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.alert_counter)).getText().toString());
        assertEquals(R.drawable.ac_on, iconOf(detail, R.id.bottom_sheet_ac));   // RUN-1's AC is on
        assertEquals(R.drawable.door_close, iconOf(detail, R.id.bottom_sheet_door));
        assertEquals(1, markers(map).size());
        Marker marker = markers(map).get(0);
        assertAt(18.53, 73.80, marker.getPosition());
        assertTrue(hasIcon(marker, drawable(detail, R.drawable.map_tankertruck_running)));
        // The detail zooms the camera to 15.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        // A minute later the screen refreshes: the marker turns towards the new position and the
        // line runs from the position the screen first saw.
        restartServer(this, MOVED);
        // Advancing past a minute lets the screen's refresh run against the restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> texts(sheet).contains("Road Five"));
        marker = markers(map).get(0);
        assertAt(18.54, 73.81, marker.getPosition());
        // 43.5 degrees is the bearing from 18.53,73.80 to 18.54,73.81. The east offset is 0.01 ×
        // cos 18.5° ≈ 0.0095 against 0.01 north, and atan2 of these is about 43.5°.
        assertEquals(43.5, (Float) field(marker, "rotation"), 0.5);
        List<LatLng> line = lines(map).get(0).getPoints();
        assertAt(18.53, 73.80, line.get(0));
        assertAt(18.54, 73.81, line.get(1));

        Spinner type = detail.findViewById(R.id.spn_maptype);
        // Spinner position 1 selects the hybrid map and position 2 the satellite map.
        type.setSelection(1);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        type.setSelection(2);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        detail.findViewById(R.id.layout_driver).performClick();
        // RUN-1 has no driver number, so the driver button only shows this toast.
        assertEquals("No Available Mobile Number", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.layout_alert).performClick();
        assertEquals(AlertFromSqlite.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.layout_playback).performClick();
        Intent playback = shadowOf(detail).getNextStartedActivity();
        assertEquals(Playback.class.getName(), playback.getComponent().getClassName());
        assertEquals("A1", playback.getStringExtra("asset_id"));
    }

    @Test
    public void portsSetToFalseAreHiddenInTheDetailAndInLiveTracking() {
        MainActivity main = openMain();
        // The values are the strings "false", stored with putString, not booleans.
        main.getSharedPreferences("Port_Setting", 0).edit()
                .putString("Port_Enable_Ac", "false").putString("Port_Enable_Door", "false").commit();
        int[] hidden = {R.id.layout_ac_view, R.id.layout_door_view};
        int[] shown = {R.id.layout_ign_view, R.id.layout_fuel_view, R.id.layout_power_view, R.id.layout_gps_view};

        StatusItemList detail = openVehicle(main, "RUN-1");
        // The detail stays open while live tracking starts, so both screens are checked with the
        // same preferences.
        main.onNavigationItemSelected(navItem(main, R.id.nav_live_tracking));
        DemoClustering live = startNext(main, DemoClustering.class);
        for (FragmentActivity screen : new FragmentActivity[] {detail, live}) {
            for (int id : hidden) {
                assertEquals(screen.getLocalClassName(), View.GONE, screen.findViewById(id).getVisibility());
            }
            for (int id : shown) {
                assertEquals(screen.getLocalClassName(), View.VISIBLE, screen.findViewById(id).getVisibility());
            }
        }
    }

    @Test
    public void theDetailMarkerIconFollowsTheStatusLabel() {
        MainActivity main = openMain();
        // Names and icons pair by index: idle, stop and no-data vehicles.
        String[] names = {"IDLE-2", "STOP-3", "OLD-4"};
        int[] icons = {R.drawable.map_tankertruck_idle, R.drawable.map_tankertruck_stop, R.drawable.map_tankertruck_nodata};
        for (int i = 0; i < names.length; i++) {
            StatusItemList detail = openVehicle(main, names[i]);
            GoogleMap map = map(detail, R.id.item_map);
            assertEquals(names[i], 1, markers(map).size());
            assertTrue(names[i], hasIcon(markers(map).get(0), drawable(detail, icons[i])));
        }
    }

    @Test
    public void aVehicleGoneFromTheListShowsNoDataUntilItReportsAgain() throws Exception {
        MainActivity main = openMain();
        tapVehicle(main, "RUN-1");
        // "." does not match a line break, so the pattern removes each A1 row on its own line and
        // leaves the others.
        restartServer(this, FLEET.replaceAll("A1,.*\n", ""));   // RUN-1's reports are gone
        GoogleMap map = map(startNext(main, StatusItemList.class), R.id.item_map);
        // The toast text ends in a space, and the comparison needs it.
        waitUntil(() -> "No Data Available ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No Data Available ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(map).size());

        restartServer(this, FLEET);   // the next refresh finds it and takes it as the first position
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> markers(map).size() == 1);
        // The marker reappears at RUN-1's last FLEET position.
        assertAt(18.53, 73.80, markers(map).get(0).getPosition());
    }

    @Test
    public void aPausedDetailRefreshesAgainOnlyOnceItResumes() throws Exception {
        MainActivity main = openMain();
        tapVehicle(main, "RUN-1");
        ActivityController<StatusItemList> screen =
                Robolectric.buildActivity(StatusItemList.class, shadowOf(main).getNextStartedActivity()).setup();
        GoogleMap map = map(screen.get(), R.id.item_map);
        waitUntil(() -> markers(map).size() == 1);
        screen.pause();
        restartServer(this, MOVED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // This wait is expected to run out: it gives a refresh time to move the marker, and the
        // assertion below shows the paused screen kept 18.53.
        waitUntil(() -> markers(map).get(0).getPosition().latitude > 18.535);
        assertAt(18.53, 73.80, markers(map).get(0).getPosition());

        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After resume a refresh must run and move the marker to MOVED's last position.
        waitUntil(() -> markers(map).get(0).getPosition().latitude > 18.535);
        assertAt(18.54, 73.81, markers(map).get(0).getPosition());
    }

    // ---- helpers, also used by LiveTrackingTest and PlaybackTest ----

    /** The detail that tapVehicle opens, once it shows the vehicle's name. */
    static StatusItemList openVehicle(MainActivity main, String name) {
        tapVehicle(main, name);
        StatusItemList detail = startNext(main, StatusItemList.class);
        Toolbar bar = detail.findViewById(R.id.travelSummary_toolbar);
        // The title is set only once the vehicle's data is shown, so the test waits for it before
        // returning.
        waitUntil(() -> name.equals(String.valueOf(bar.getTitle())));
        assertEquals(name, String.valueOf(bar.getTitle()));
        return detail;
    }

    /** Drawer "Vehicle Status", the name typed into its search box, the one row tapped. */
    static void tapVehicle(MainActivity main, String name) {
        main.onNavigationItemSelected(navItem(main, R.id.nav_vehicle_position));
        // The list may not exist right after the drawer call, hence the null check before counting
        // rows.
        waitUntil(() -> {
            RecyclerView rows = main.findViewById(R.id.recycler_view);
            return rows != null && rows.getChildCount() > 0;
        });
        ((SearchView) main.findViewById(R.id.recycler_search_bar)).setQuery(name, false);
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // Waits until the search has narrowed the list to the one row carrying the name.
        waitUntil(() -> rows.getChildCount() == 1 && texts(rows.getChildAt(0)).contains(name));
        rows.getChildAt(0).performClick();
    }

    static int iconOf(android.app.Activity activity, int id) {
        // The resource id the icon's drawable was created from, so icons are compared by resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static android.view.MenuItem navItem(MainActivity main, int id) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    static GoogleMap map(FragmentActivity activity, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    static List<Marker> markers(GoogleMap map) {
        return field(map, "markers");
    }

    static List<Polyline> lines(GoogleMap map) {
        return field(map, "polylines");
    }

    static boolean hasIcon(Marker marker, Bitmap icon) {
        // Bitmap.sameAs compares size, config and pixels, so the marker icon must equal the
        // decoded resource exactly.
        return ((Bitmap) field(marker, "icon")).sameAs(icon);
    }

    static Bitmap drawable(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    static void assertAt(double lat, double lng, LatLng p) {
        // Positions must match to within 1e-6 degrees.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    /** A tap on the marker's icon on the map view, as a finger does it. */
    static void tap(FragmentActivity activity, int mapId, Marker marker) {
        GoogleMap map = map(activity, mapId);
        View view = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapId)).getView();
        // Pixels per degree at the camera's zoom on a 256-pixel world. At zoom 15 that is 256 ×
        // 32768 / 360 ≈ 23302.
        double ppd = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
        LatLng target = map.getCameraPosition().target;
        float x = (float) (view.getWidth() / 2.0 + (marker.getPosition().longitude - target.longitude) * ppd);
        float y = (float) (view.getHeight() / 2.0 - (marker.getPosition().latitude - target.latitude) * ppd);
        // The touch goes to the centre of the icon's rectangle around the marker's screen point.
        RectF icon = marker.iconRect(x, y);
        // Down at 0 ms and up at 10 ms on the same point makes a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, icon.centerX(), icon.centerY(), 0));
        idle();
    }

    /** The server starts again on its port with other reports (times count from the restart). */
    static void restartServer(AppTestBase test, String reports) throws Exception {
        // The port is kept so the base URL the app already uses stays valid.
        int port = test.server.port();
        test.server.stop();
        File data = new File(test.folder.getRoot(), "data");
        // Only reports.csv is rewritten; the other files in the data folder stay as they were.
        Files.write(new File(data, "reports.csv").toPath(), reports.getBytes(StandardCharsets.UTF_8));
        test.server = TrackingServer.start(data.toPath(), port);
    }

    static AlertData alert(String asset, Date when) {
        AlertData alert = new AlertData();
        alert.setAsset_id(asset);
        // Written in the same yyyy-MM-dd HH:mm:ss layout as the other stored alert times.
        alert.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when));
        // Unlike TravelSummaryTest's alert, this one also carries an address and a position.
        alert.setAlrtType("AC :on");
        alert.setAlert_address("Road Three");
        alert.setAlet_lat("18.52");
        alert.setAlert_lang("73.80");
        return alert;
    }
}
