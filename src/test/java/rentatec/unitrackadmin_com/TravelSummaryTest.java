/*
 * Checks the Travel Summary list, a vehicle's day list and the trip map against the tracking
 * server's sample fleet. It also covers search, date picking, server failures and how cached
 * duration texts are shown. Tests that need alert counts or cached figures write them into
 * UnitrackDatabase.db or the Vehicle_Data preferences before opening a list. The static helpers at
 * the end drive the drawer and read views, dialogs and the map back. StopSummaryTest imports
 * openList, row and text, so their behaviour is shared by both test classes.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TravelSummaryTest extends AppTestBase {

    /** STOP-3 stands switched off for its last three minutes, so it has a stop time today. */
    @Override
    String reports() {
        // Appended after the sample rows, so it is STOP-3's newest report.
        return REPORTS + "A3,1,18.70,74.00,0,off,off,off,on,off,ON,20,Market Square\n";
    }

    @Test
    public void travelSummaryListsTheFleetThenAVehiclesDaysThenTheTripOnTheMap() throws Exception {
        MainActivity main = openMain();
        // Today in the same yyyy-MM-dd form the seeded alert times start with.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SqliteDataBase alerts = new SqliteDataBase(main, "UnitrackDatabase.db", null, 1);
        alerts.insertAlert(alert("A1", today + " 09:00:00"));
        alerts.insertAlert(alert("A1", today + " 09:10:00"));
        // A 2000-01-01 alert lies outside today and must not be counted, so RUN-1 shows 2, not 3.
        alerts.insertAlert(alert("A1", "2000-01-01 09:00:00"));
        alerts.insertAlert(alert("A3", today + " 09:20:00"));

        RecyclerView list = openList(main, R.id.nav_travel_summary);
        assertEquals("Travel Summary", main.getTitle().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        View run = row(list, 0);
        assertEquals("RUN-1", text(run, R.id.recycler_vichile_name));
        assertEquals("Road Four", text(run, R.id.recycler_vichile_adress));
        assertEquals("2", text(run, R.id.recycler_vichile_alert));
        assertEquals("3.34", text(run, R.id.recycler_vichile_km));
        assertEquals("48.75 Km/h", text(run, R.id.recycler_vichile_avg_speed));
        assertEquals("60.00 Km/h", text(run, R.id.recycler_vichile_max_speed));
        assertEquals("00:28", text(run, R.id.recycler_vichile_runing));
        assertEquals("00:00", text(run, R.id.recycler_vichile_idel));
        // Row 2 is STOP-3; row 1 is IDLE-2, which has no seeded alert and so shows 0.
        View stop = row(list, 2);
        assertEquals("STOP-3", text(stop, R.id.recycler_vichile_name));
        assertEquals("1", text(stop, R.id.recycler_vichile_alert));
        assertEquals("00:16", text(stop, R.id.recycler_vichile_runing));
        assertEquals("00:03", text(stop, R.id.recycler_vichile_stop));
        assertEquals("0", text(row(list, 1), R.id.recycler_vichile_alert));

        // Pressing apply with no vehicle chosen must raise the "Please Select Vehicle" dialog;
        // idle lets it show.
        fragmentView(main).findViewById(R.id.btn_data_apply).performClick();
        idle();
        assertEquals("Please Select Vehicle", dialogMessage());

        row(list, 0).performClick();
        TrarvelSummryItem item = startNext(main, TrarvelSummryItem.class);
        RecyclerView days = item.findViewById(R.id.recycler_travel_sumry);
        waitUntil(() -> days.getAdapter() != null);
        assertEquals("RUN-1", text(item.getWindow().getDecorView(), R.id.tv_travel_sumry_vechile_num));
        assertEquals("3.34", text(item.getWindow().getDecorView(), R.id.tv_trvl_sumry_total_distace));
        assertEquals(1, days.getAdapter().getItemCount());
        // One day row, since all of RUN-1's reports fall on today, with the day's total as text.
        assertEquals(Arrays.asList(today, "3.34Km"), texts(row(days, 0)));

        row(days, 0).performClick();
        TravelItemMap map = startNext(item, TravelItemMap.class);
        assertEquals("3.34", map.getIntent().getStringExtra("Total_km"));
        android.support.v7.widget.Toolbar bar = map.findViewById(R.id.travelSummary_toolbar);
        assertEquals("RUN-1", bar.getTitle().toString());
        assertEquals(today, bar.getSubtitle().toString());
        GoogleMap googleMap = googleMap(map);
        // Markers and lines are read from the map object's own lists by field name.
        List<Marker> markers = field(googleMap, "markers");
        // Two markers, the trip's start at 18.50 and its end at 18.53, with one polyline between
        // them.
        assertEquals(2, markers.size());
        assertEquals("18.5,73.8", at(markers.get(0).getPosition()));
        assertEquals("18.53,73.8", at(markers.get(1).getPosition()));
        List<Polyline> lines = field(googleMap, "polylines");
        assertEquals(1, lines.size());
        assertEquals("18.5,73.8", at(lines.get(0).getPoints().get(0)));
        assertEquals("18.53,73.8", at(lines.get(0).getPoints().get(1)));
        // The camera is centred on the trip's end point.
        assertEquals("18.53,73.8", at(googleMap.getCameraPosition().target));
    }

    @Test
    public void searchKeepsTheMatchingVehiclesWithTheirOwnFiguresAndTaps() {
        MainActivity main = openMain();
        new SqliteDataBase(main, "UnitrackDatabase.db", null, 1)
                .insertAlert(alert("A3", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:20:00"));
        RecyclerView list = openList(main, R.id.nav_travel_summary);
        SearchView search = fragmentView(main).findViewById(R.id.recycler_search_bar);

        // Lower-case "stop" must find STOP-3, and the filtered row keeps STOP-3's alert count and
        // stop time.
        search.setQuery("stop", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View stop = row(list, 0);
        assertEquals("STOP-3", text(stop, R.id.recycler_vichile_name));
        assertEquals("1", text(stop, R.id.recycler_vichile_alert));
        assertEquals("00:03", text(stop, R.id.recycler_vichile_stop));
        stop.performClick();
        // The tap on the filtered row must start A3's detail, not that of whichever vehicle was
        // first in the full list.
        assertEquals("A3", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("assets_id"));

        search.setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("RUN-1", text(row(list, 0), R.id.recycler_vichile_name));
    }

    /** A day without reports as start (its second pick changes only the year) and end. */
    @Test
    public void aDayWithoutTripsSaysSo() {
        MainActivity main = openMain();
        RecyclerView list = openList(main, R.id.nav_travel_summary);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Month index 2 in pick is March (Calendar months start at 0), which the field shows
        // unpadded as "-3-15".
        pick(main, R.id.wich_date_layout, year - 1);
        pick(main, R.id.wich_date_layout, year - 2);
        pick(main, R.id.to_date_layout, year - 2);
        assertEquals((year - 2) + "-3-15", text(fragmentView(main), R.id.wich_date));

        row(list, 0).performClick();
        TrarvelSummryItem item = startNext(main, TrarvelSummryItem.class);
        // The chosen start day reaches the day list as its extra, with the time 00:00 appended.
        assertEquals((year - 2) + "-3-15 00:00", item.getIntent().getStringExtra("start_date"));
        View screen = item.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("NO DATA FOUND"));
        assertTrue(texts(screen).contains("NO DATA FOUND"));
        // After "NO DATA FOUND" the progress bar must be gone, not left spinning.
        assertEquals(View.GONE, item.findViewById(R.id.progress_bar_alert).getVisibility());
    }

    @Test
    public void aServerErrorSaysThereIsNoData() {
        MainActivity main = openMain();
        RecyclerView list = openList(main, R.id.nav_travel_summary);
        // Only requests made from now on use the failing path; the list has already loaded.
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        row(list, 0).performClick();
        View screen = startNext(main, TrarvelSummryItem.class).getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("No Data Available"));
        assertTrue(texts(screen).contains("No Data Available"));

        // Reopening the list now fails too, which must show the "No Data Found" dialog.
        main.onNavigationItemSelected(
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_travel_summary));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No Data Found", dialogMessage());
    }

    /** A reused row shows no figures for a vehicle that has none cached. */
    @Test
    public void searchIgnoresCaseAndKeepsNoOldFigures() {
        MainActivity main = openMain();
        // Only RUN-1 has cached figures. After filtering to IDLE-2, row 0 may reuse RUN-1's view
        // and must show nothing.
        main.getSharedPreferences("Vehicle_Data", 0).edit().putString("Vehicle_Status_Data",
                "[" + figures("RUN-1", "5 min", "12 min", "1:23:45") + "]").commit();
        // Each pair is a drawer item and that list's running-time text id, so both summary lists
        // are checked.
        int[][] lists = {{R.id.nav_travel_summary, R.id.recycler_vichile_runing},
                {R.id.nav_stop_summary, R.id.stop__smr_recy_runing}};
        for (int[] ids : lists) {
            RecyclerView list = openList(main, ids[0]);
            ((SearchView) fragmentView(main).findViewById(R.id.recycler_search_bar)).setQuery("IDLE", false);
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("", text(row(list, 0), ids[1]));
        }
    }

    static void pick(MainActivity main, int area, int year) {
        // Clicking the area opens the date dialog, whose picker is then set straight to March 15
        // of the year.
        fragmentView(main).findViewById(area).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker))
                .updateDate(year, 2, 15);
    }

    /**
     * The cached figures' duration texts of every length the lists know, in both summary lists
     * (names are matched ignoring case; a missing figure shows "00:00").
     */
    @Test
    public void durationTextsAreShownAsHoursAndMinutesByTheirLength() {
        MainActivity main = openMain();
        // Worked examples: "5 min" gives 00:05, "5:3 mins" gives 05:03 and "3:9:3 hrs" gives
        // 03:09. "1:23:45" and "12:34:56 hrs" keep their first two parts, giving 01:23 and 12:34.
        // OLD-4 has no time keys and "run-1" matches RUN-1.
        main.getSharedPreferences("Vehicle_Data", 0).edit().putString("Vehicle_Status_Data", "["
                + figures("run-1", "5 min", "12 min", "1:23:45") + ","
                + figures("IDLE-2", "5:3 mins", "3:9:3 hrs", "12:34 min") + ","
                + figures("STOP-3", "1:23:4 hrs", "12:34:5 hrs", "12:34:56 hrs") + ","
                + "{\"Vehicle\":\"OLD-4\",\"SubtotalKm\":\"0.00\"}]").commit();
        // One list per row, in the list order RUN-1, IDLE-2, STOP-3, OLD-4, each with running,
        // idle and stop.
        List<List<String>> expected = Arrays.asList(Arrays.asList("00:05", "00:12", "01:23"),
                Arrays.asList("05:03", "03:09", "12:34"), Arrays.asList("01:23", "12:34", "12:34"),
                Arrays.asList("00:00", "00:00", "00:00"));

        RecyclerView travel = openList(main, R.id.nav_travel_summary);
        for (int i = 0; i < 4; i++) {
            View row = row(travel, i);
            assertEquals(expected.get(i), Arrays.asList(text(row, R.id.recycler_vichile_runing),
                    text(row, R.id.recycler_vichile_idel), text(row, R.id.recycler_vichile_stop)));
        }
        RecyclerView stops = openList(main, R.id.nav_stop_summary);
        for (int i = 0; i < 4; i++) {
            View row = row(stops, i);
            assertEquals(expected.get(i), Arrays.asList(text(row, R.id.stop__smr_recy_runing),
                    text(row, R.id.stop__smr_recy_idel), text(row, R.id.stop__smr_recy_stop)));
        }
    }

    static String figures(String vehicle, String running, String idle, String stop) {
        // Builds one cached-figures JSON object by concatenation, so the arguments must not
        // contain quotes.
        return "{\"Vehicle\":\"" + vehicle + "\",\"SubtotalKm\":\"1.00\",\"Runningtime\":\"" + running
                + "\",\"Idletime\":\"" + idle + "\",\"Stoptime\":\"" + stop + "\"}";
    }

    static String at(LatLng p) {
        // Uses Java's default double text, so 18.50 reads as 18.5 and 73.80 as 73.8 in the
        // expected strings.
        return p.latitude + "," + p.longitude;
    }

    static AlertData alert(String asset, String dateTime) {
        // Sets only asset, time and type; TravelSummaryTest's counts need no address or position.
        AlertData a = new AlertData();
        a.setAsset_id(asset);
        a.setAlert_dateTime(dateTime);
        a.setAlrtType("AC");
        return a;
    }

    /** Opens a drawer item that shows a list fragment and waits for its rows. */
    static RecyclerView openList(MainActivity main, int item) {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Going through onNavigationItemSelected does what a drawer tap does, without opening the
        // drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Idling runs the fragment change before its view is looked up.
        idle();
        RecyclerView list = fragmentView(main).findViewById(R.id.recycler_vichel_position);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static View fragmentView(MainActivity main) {
        // Returns the view of the fragment in the content container; with no fragment there this
        // throws NullPointerException.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
        return shown.getView();
    }

    /** The row at the position, scrolled into view as a user would. */
    static View row(RecyclerView list, int position) {
        // Scrolling first and idling lays the row out; findViewHolderForAdapterPosition returns
        // null for a row not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the dialog is still showing, so a dismissed earlier dialog is not read by
        // mistake.
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    static GoogleMap googleMap(Activity activity) {
        // The one-element array lets the callback store the map. Idling runs the callback, and
        // without it the result stays null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.item_map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
