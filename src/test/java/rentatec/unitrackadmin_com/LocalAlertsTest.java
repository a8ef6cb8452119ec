/*
 * Covers the Alert drawer screen, which lists alerts kept in the app's local SQLite file. store
 * writes alerts straight into that file. The screen's today, yesterday and week tabs are then read
 * row by row. Tapping a row opens an alert page whose Google map shows one marker, with an info
 * window, at the alert's place. The markers and the info window are read through field from the
 * map object's own fields.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalAlertsTest extends AppTestBase {
    /**
     * One day in milliseconds; the long literal keeps products such as 3 * DAY in long arithmetic.
     */
    static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void theAlertDrawerItemListsTodaysStoredAlertsAndShowsOneOnTheMap() {
        MainActivity main = openMain();
        // The stored time and the expected time are the same string, so a row must show the time
        // exactly as it was stored.
        String time = stamp(System.currentTimeMillis());
        store(main, "A1", "RUN-1", "AC :on", time, "18.53", "73.8", "Road Four");

        AlertFromSqlite alerts = openAlerts(main);
        RecyclerView today = list(alerts, AlertSqlite.class);
        assertEquals(Arrays.asList(Arrays.asList("RUN-1", "AC :on", time, "Road Four")), rows(today));

        today.getChildAt(0).performClick();
        AlertItem item = startNext(alerts, AlertItem.class);
        idle();
        assertEquals("RUN-1", ((Toolbar) item.findViewById(R.id.travelSummary_toolbar)).getTitle().toString());
        GoogleMap map = item.mGoogleMap;
        // The markers are read from the map object itself, not from the activity.
        List<Marker> markers = field(map, "markers");
        assertEquals(1, markers.size());
        assertEquals("18.53,73.8", at(markers.get(0).getPosition()));
        // The camera is centred on the alert.
        assertEquals("18.53,73.8", at(map.getCameraPosition().target));
        View window = field(map, "infoWindowView");
        assertEquals("AC :on", ((TextView) window.findViewById(R.id.tv_alert_type)).getText().toString());
        assertEquals(time, ((TextView) window.findViewById(R.id.tv_alert_time)).getText().toString());
        assertEquals("Road Four", ((TextView) window.findViewById(R.id.tv_alert_adress)).getText().toString());
    }

    @Test
    public void theTabsSplitTheAlertsIntoTodayYesterdayAndTheWeek() {
        MainActivity main = openMain();
        long now = System.currentTimeMillis();
        // The three alerts fall on three different days.
        String threeDaysAgo = stamp(now - 3 * DAY), yesterday = stamp(now - DAY), today = stamp(now);
        store(main, "A3", "STOP-3", "Power: off", threeDaysAgo, "18.7", "74.0", "Market Square");
        store(main, "A2", "IDLE-2", "Ignition : on", yesterday, "18.6", "73.9", "Depot Yard");
        store(main, "A1", "RUN-1", "AC :on", today, "18.53", "73.8", "Road Four");

        AlertFromSqlite alerts = openAlerts(main);
        assertEquals(Arrays.asList(Arrays.asList("RUN-1", "AC :on", today, "Road Four")),
                rows(list(alerts, AlertSqlite.class)));
        assertEquals(Arrays.asList(Arrays.asList("IDLE-2", "Ignition : on", yesterday, "Depot Yard")),
                rows(list(alerts, Yesterday_Alert.class)));

        ((TabLayout) alerts.findViewById(R.id.tabs)).getTabAt(2).select();
        // Only the week tab is selected before its list is read; the today and yesterday lists are
        // read as they stand.
        idle();
        List<List<String>> week = rows(list(alerts, OneWeekAlertList.class));
        // The week lists all three alerts, newest first.
        assertEquals(Arrays.asList("RUN-1", "IDLE-2", "STOP-3"),
                Arrays.asList(week.get(0).get(0), week.get(1).get(0), week.get(2).get(0)));
        assertEquals(3, week.size());
        assertFalse(texts(alerts.getWindow().getDecorView()).contains("No Data Found!"));
    }

    static void store(MainActivity main, String asset, String name, String type, String time,
                      String lat, String lng, String address) {
        AlertData alert = new AlertData();
        alert.setAsset_id(asset);
        alert.setVehicle_Name(name);
        alert.setAlrtType(type);
        alert.setAlert_dateTime(time);
        alert.setAlet_lat(lat);
        alert.setAlert_lang(lng);
        alert.setAlert_address(address);
        // Writes to the same database file the screen reads; coordinates are strings, as the
        // setters take them.
        new SqliteDataBase(main, "UnitrackDatabase.db", null, 1).insertAlert(alert);
    }

    static String stamp(long millis) {
        // Local time to the second, the form the list shows.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Opens the drawer item "Alert" as a user does. */
    static AlertFromSqlite openAlerts(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_alert));
        AlertFromSqlite alerts = startNext(main, AlertFromSqlite.class);
        idle();
        return alerts;
    }

    static RecyclerView list(AlertFromSqlite alerts, Class<? extends Fragment> tab) {
        for (Fragment f : alerts.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // Every tab's list has the same id, so the fragment type decides which tab is
                // read; a missing tab fails with its name.
                return f.getView().findViewById(R.id.alert_recyclel);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Each shown row as vehicle, type, time, address. */
    static List<List<String>> rows(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to a position and idling makes the RecyclerView bind that row, because
            // findViewHolderForAdapterPosition returns only rows that are laid out.
            list.scrollToPosition(i);
            idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(Arrays.asList(text(row, R.id.tv_alert_item_vechile_name), text(row, R.id.tv_alert_item_alert_type),
                    text(row, R.id.tv_time_alert), text(row, R.id.tv_alert_item_adress)));
        }
        return out;
    }

    static String at(LatLng p) {
        // Uses Java's default double text, so 73.8 stays "73.8".
        return p.latitude + "," + p.longitude;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
