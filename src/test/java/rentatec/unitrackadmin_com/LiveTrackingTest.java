/*
 * Tests the live tracking map opened from the drawer. The four fleet vehicles first show as one
 * cluster and then split, once zoomed in, into icons that depend on each vehicle's status. Tapping
 * a vehicle fills and expands the bottom sheet. The sheet's driver, alert and playback shortcuts
 * are checked, and so is the 10-second refresh of the map and the sheet after the server's answer
 * changes. A recreated activity must still work while the destroyed one stops updating. The map,
 * marker and tap helpers come from VehicleDetailTest, and at finds a marker by its latitude.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rentatec.unitrackadmin_com.VehicleDetailTest.assertAt;
import static rentatec.unitrackadmin_com.VehicleDetailTest.hasIcon;
import static rentatec.unitrackadmin_com.VehicleDetailTest.map;
import static rentatec.unitrackadmin_com.VehicleDetailTest.markers;
import static rentatec.unitrackadmin_com.VehicleDetailTest.navItem;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 7: the live tracking map. */
public class LiveTrackingTest extends AppTestBase {

    @Override
    String reports() {
        // Answers with VehicleDetailTest's fleet, so positions and names match those tests.
        return VehicleDetailTest.FLEET;
    }

    @Test
    public void theFleetIsClusteredAndATappedVehicleFillsTheSheetAndRefreshes() throws Exception {
        MainActivity main = openMain();
        main.onNavigationItemSelected(navItem(main, R.id.nav_live_tracking));
        DemoClustering live = startNext(main, DemoClustering.class);
        GoogleMap map = map(live, R.id.map);
        waitUntil(() -> markers(map).size() == 1);
        // At the first zoom the four vehicles are one cluster at their mean position.
        assertEquals(1, markers(map).size());
        // 18.6575 is the mean of the four latitudes 18.53, 18.60, 18.70 and 18.80.
        assertAt(18.6575, 73.95, markers(map).get(0).getPosition());

        map.moveCamera(CameraUpdateFactory.zoomTo(10));   // the user zooms in
        idle();
        assertEquals(4, markers(map).size());
        Marker run = at(map, 18.53);
        // The expected icon is built by the activity's own createCustomMarker from the running
        // drawable and the vehicle name.
        assertTrue(hasIcon(run, DemoClustering.createCustomMarker(live, R.drawable.map_tankertruck_running, "RUN-1")));

        VehicleDetailTest.tap(live, R.id.map, run);
        View sheet = live.findViewById(R.id.bottom_sheet);
        // The wait covers both the duration and the distance, so the sheet is filled before its
        // texts are read.
        waitUntil(() -> texts(sheet).contains("00:06:00") && texts(sheet).contains("3.34 Km"));
        assertEquals("RUN-1", String.valueOf(((Toolbar) live.findViewById(R.id.travelSummary_toolbar)).getTitle()));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        List<String> shown = texts(sheet);
        for (String s : new String[] {"Road Four", "45 km/h", "1003.34", "47", "3.34 Km", "00:06:00"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // At 14:30, for example, 870 - 6 = 864 minutes, shown as 14:24:00.
        int idle = live.hour * 60 + live.minute - 6;   // idle today: the time of day less 6 min running
        assertEquals(String.format("%02d:%02d:00", idle / 60, idle % 60),
                ((TextView) live.findViewById(R.id.bottom_sheet_at_last_stop_total_time)).getText().toString());

        assertEquals("0", ((TextView) live.findViewById(R.id.alert_counter)).getText().toString());
        live.findViewById(R.id.layout_driver).performClick();
        // The fixture gives no driver number, so the driver shortcut only shows a toast.
        assertEquals("No Available Mobile Number", ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.layout_alert).performClick();
        assertEquals(Alert_Tabbed.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.layout_playback).performClick();
        Intent playback = shadowOf(live).getNextStartedActivity();
        assertEquals(Playback.class.getName(), playback.getComponent().getClassName());
        // Playback receives the tapped vehicle's asset id.
        assertEquals("A1", playback.getStringExtra("asset_id"));

        // Every 10 s the map and the sheet are fetched again.
        VehicleDetailTest.restartServer(this, VehicleDetailTest.MOVED);
        // The server now answers with MOVED; 11 s of looper time passes one map refresh, and the
        // further 10 s one sheet refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitUntil(() -> at(map, 18.54) != null);
        assertAt(18.54, 73.81, at(map, 18.54).getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> texts(sheet).contains("Road Five"));
        assertTrue(texts(sheet).contains("Road Five"));
    }

    @Test
    public void eachVehicleGetsTheIconOfItsStatus() {
        MainActivity main = openMain();
        main.onNavigationItemSelected(navItem(main, R.id.nav_live_tracking));
        DemoClustering live = startNext(main, DemoClustering.class);
        GoogleMap map = map(live, R.id.map);
        waitUntil(() -> markers(map).size() == 1);
        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        idle();
        String[] names = {"IDLE-2", "STOP-3", "OLD-4"};
        double[] lats = {18.60, 18.70, 18.80};
        int[] icons = {R.drawable.map_tankertruck_idle, R.drawable.map_tankertruck_stop, R.drawable.map_tankertruck_nodata};
        for (int i = 0; i < lats.length; i++) {
            assertTrue(names[i], hasIcon(at(map, lats[i]), DemoClustering.createCustomMarker(live, icons[i], names[i])));
        }
    }

    @Test
    public void aRecreatedScreenGetsTheMapAndTheOldOneStopsRefreshing() {
        MainActivity main = openMain();
        main.onNavigationItemSelected(navItem(main, R.id.nav_live_tracking));
        ActivityController<DemoClustering> screen =
                Robolectric.buildActivity(DemoClustering.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView oldAddress = screen.get().findViewById(R.id.bottom_sheet_address);
        // The destroyed screen's address view and its text are kept, so that any later change
        // would show the old screen still refreshing.
        String before = oldAddress.getText().toString();
        screen.recreate();   // as a rotation does
        DemoClustering live = screen.get();
        GoogleMap map = map(live, R.id.map);
        waitUntil(() -> markers(map).size() == 1);
        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        idle();
        VehicleDetailTest.tap(live, R.id.map, at(map, 18.53));
        View sheet = live.findViewById(R.id.bottom_sheet);
        waitUntil(() -> texts(sheet).contains("Road Four"));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // This wait is meant to run out: waitUntil returns without failing, and the assertion then
        // requires the old text to be unchanged.
        waitUntil(() -> !before.equals(oldAddress.getText().toString()));
        assertEquals(before, oldAddress.getText().toString());
    }

    /**
     * Matches within 1e-6 degrees to absorb floating-point error; returns null when no marker sits
     * at that latitude, for example before the cluster splits.
     */
    static Marker at(GoogleMap map, double lat) {
        for (Marker m : markers(map)) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6) {
                return m;
            }
        }
        return null;
    }
}
