/*
 * Tests the alert screen fed by the server. It is opened from live tracking's alert button after a
 * vehicle is tapped on the map. The tests cover its today and week tabs, the adapter's type
 * filter, the alert's map screen, and a server error. The helpers work as follows.
 * LocalAlertsTest.field reads the map's private marker list and info window. list finds a tab's
 * RecyclerView by fragment class. rows cuts LocalAlertsTest rows down to vehicle, type and
 * address. tap sends a touch down and up pair.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rentatec.unitrackadmin_com.LocalAlertsTest.at;
import static rentatec.unitrackadmin_com.LocalAlertsTest.field;

import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class ServerAlertsTest extends AppTestBase {

    @Test
    public void theAlertButtonOfLiveTrackingListsTheServersAlertsAndShowsOneOnTheMap() {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_live_tracking));
        DemoClustering live = startNext(main, DemoClustering.class);
        // Waits until the map exists and its marker list, read by reflection, has filled.
        waitUntil(() -> live.googleMap != null && !((List<?>) field(live.googleMap, "markers")).isEmpty());
        GoogleMap map = live.googleMap;

        // The user zooms in on STOP-3 and taps its truck, then the alert button.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.70, 74.00), 14f));
        idle();
        View mapView = ((SupportMapFragment) live.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        // The tap lands 10 px above the centre of the map view; the toolbar title then confirms
        // which vehicle was hit.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 10);
        idle();
        assertEquals("STOP-3", ((Toolbar) live.findViewById(R.id.travelSummary_toolbar)).getTitle().toString());
        live.findViewById(R.id.layout_alert).performClick();
        Alert_Tabbed alerts = startNext(live, Alert_Tabbed.class);
        // The two tabs load separately, so each adapter must be set before its rows are read.
        waitUntil(() -> list(alerts, Alert_Fragment.class).getAdapter() != null
                && list(alerts, Alert_Fragment_Week.class).getAdapter() != null);

        // Today: STOP-3 switched off and lost power 4 minutes ago, RUN-1 turned its AC on 10 minutes ago; newest first.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("STOP-3", "Power Off", "Market Square"),
                Arrays.asList("STOP-3", "Ignition Off", "Market Square"),
                Arrays.asList("RUN-1", "AC", "Road Three"));
        assertEquals(expected, rows(list(alerts, Alert_Fragment.class)));
        // The week tab shows the same three rows, because every alert here is from today.
        assertEquals(expected, rows(list(alerts, Alert_Fragment_Week.class)));

        RecyclerView today = list(alerts, Alert_Fragment.class);
        // Scrolling to 0 makes sure row 0 is laid out; findViewHolderForAdapterPosition gives null
        // for a row that is not.
        today.scrollToPosition(0);
        idle();
        View first = today.findViewHolderForAdapterPosition(0).itemView;
        // The row's time is kept, to compare with the time in the info window of the alert's map
        // screen.
        String time = LocalAlertsTest.text(first, R.id.tv_time_alert);
        first.performClick();
        AlertItem item = startNext(alerts, AlertItem.class);
        idle();
        assertEquals("STOP-3", ((Toolbar) item.findViewById(R.id.travelSummary_toolbar)).getTitle().toString());
        List<Marker> markers = field(item.mGoogleMap, "markers");
        // at formats a position as "lat,lon"; 18.7,74.0 is STOP-3's position, where the camera was
        // centred above.
        assertEquals("18.7,74.0", at(markers.get(0).getPosition()));
        View window = field(item.mGoogleMap, "infoWindowView");
        assertEquals("Power Off", ((TextView) window.findViewById(R.id.tv_alert_type)).getText().toString());
        assertEquals(time, ((TextView) window.findViewById(R.id.tv_alert_time)).getText().toString());
        assertEquals("Market Square", ((TextView) window.findViewById(R.id.tv_alert_adress)).getText().toString());
    }

    @Test
    public void aFilterOnTheAlertTypeShowsAndOpensOnlyTheMatchingAlerts() {
        openMain();
        Alert_Tabbed alerts = Robolectric.buildActivity(Alert_Tabbed.class).setup().get();
        idle();
        RecyclerView today = list(alerts, Alert_Fragment.class);
        waitUntil(() -> today.getAdapter() != null);
        ((AlertRecyclerAdpter) today.getAdapter()).getFilter().filter("Ignition");
        waitUntil(() -> today.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(Arrays.asList("STOP-3", "Ignition Off", "Market Square")), rows(today));

        // Clicking the one filtered row must open "Ignition Off", not "Power Off", which heads the
        // unfiltered list.
        today.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertItem item = startNext(alerts, AlertItem.class);
        idle();
        View window = field(item.mGoogleMap, "infoWindowView");
        assertEquals("Ignition Off", ((TextView) window.findViewById(R.id.tv_alert_type)).getText().toString());
    }

    @Test
    public void aServerErrorShowsNoDataInBothTabs() {
        openMain();
        // The URL is changed after openMain, so only the alert screen's requests go to the missing
        // path.
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        Alert_Tabbed alerts = Robolectric.buildActivity(Alert_Tabbed.class).setup().get();
        waitUntil(() -> texts(alerts.getWindow().getDecorView()).contains("No Data Available!"));
        assertTrue(texts(alerts.getWindow().getDecorView()).contains("No Data Available!"));
        for (Class<? extends Fragment> tab : Arrays.asList(Alert_Fragment.class, Alert_Fragment_Week.class)) {
            // Each tab's progress bar sits beside its list and is found through the list's parent.
            View progress = ((View) list(alerts, tab).getParent()).findViewById(R.id.dstnce_progress_bar);
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    static void tap(View view, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later, so the pair reads as a
        // short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static RecyclerView list(Alert_Tabbed alerts, Class<? extends Fragment> tab) {
        // Only attached fragments are searched; a tab class that is not found fails with its
        // simple name.
        for (Fragment f : alerts.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.distance_smry_recy);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Each row as vehicle, type, address. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new java.util.ArrayList<>();
        for (List<String> row : LocalAlertsTest.rows(list)) {
            // Keeps columns 0, 1 and 3 of LocalAlertsTest.rows and leaves out column 2.
            out.add(Arrays.asList(row.get(0), row.get(1), row.get(3)));
        }
        return out;
    }
}
