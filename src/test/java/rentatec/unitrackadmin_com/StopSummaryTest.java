/*
 * Checks the Stop Summary list and a vehicle's stop list against the tracking server's sample
 * fleet, with RUN-1's reports replaced by a scripted trip that has one engine-on stand and one
 * switched-off stand. Each test opens the main screen and uses TravelSummaryTest's drawer and row
 * helpers to open the list. It then taps a row to start StopSmryItem and reads that screen's stops
 * list. Arrival and departure times are computed by reportTime from the newest stored report time,
 * not from the test's clock, so they match whatever times the server stamped.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static rentatec.unitrackadmin_com.TravelSummaryTest.openList;
import static rentatec.unitrackadmin_com.TravelSummaryTest.row;
import static rentatec.unitrackadmin_com.TravelSummaryTest.text;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class StopSummaryTest extends AppTestBase {

    /**
     * RUN-1 drives 1.11 km, waits 10 minutes at the Petrol Pump with the engine on, drives 2.22 km,
     * parks 18 minutes switched off at the Office Park and drives on; the rest of the fleet as usual.
     */
    @Override
    String reports() {
        // The second column is the report's age in minutes, the same numbers reportTime takes. The
        // substring keeps everything from the first "A2," row on, so REPORTS must list A1's rows
        // before A2's, and must contain "A2," at all, or substring(-1) throws.
        return HEADER
                + "A1,50,18.50,73.80,40,on,off,off,on,on,ON,50,Road One\n"
                + "A1,40,18.51,73.80,0,on,off,off,on,on,ON,49,Petrol Pump\n"
                + "A1,30,18.51,73.80,50,on,off,off,on,on,ON,49,Road Two\n"
                + "A1,20,18.53,73.80,0,off,off,off,on,on,ON,48,Office Park\n"
                + "A1,10,18.53,73.80,0,off,off,off,on,on,ON,48,Office Park\n"
                + "A1,2,18.54,73.80,45,on,off,off,on,on,ON,47,Road Four\n"
                + REPORTS.substring(REPORTS.indexOf("A2,"));
    }

    @Test
    public void stopSummaryListsTheFleetThenAVehiclesStops() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = openList(main, R.id.nav_stop_summary);
        assertEquals("Stop Summary", main.getTitle().toString());
        // Four rows: RUN-1 plus the fleet rows kept from REPORTS, with IDLE-2 second.
        assertEquals(4, list.getAdapter().getItemCount());
        View run = row(list, 0);
        // The figures follow the script. Idle 00:10 is the engine-on stand from 40 to 30 minutes
        // ago, and Stop 00:18 is the switched-off stand from 20 to 2. Running 00:20 is the two
        // 10-minute drives before those stands. 4.45 km is 0.04 degrees of latitude at about 111.2
        // km each, and 45.00 is the mean of the moving speeds 40, 50 and 45.
        assertEquals(Arrays.asList("RUN-1", "Road Four", "Running", "00:20", "Idle", "00:10", "Stop", "00:18",
                "Km", "4.45", "Avg speed", "45.00 km/h", "Max speed", "50.00 km/h"), texts(run));
        assertEquals("IDLE-2", text(row(list, 1), R.id.stop__smr_recyvichile_name));

        run.performClick();
        StopSmryItem item = startNext(main, StopSmryItem.class);
        assertEquals("A1", item.getIntent().getStringExtra("assets_id"));
        RecyclerView stops = item.findViewById(R.id.stop_item_detail);
        // A null adapter means the stops have not been shown yet; the last test relies on that
        // same null.
        waitUntil(() -> stops.getAdapter() != null);
        assertEquals(2, stops.getAdapter().getItemCount());
        // Petrol Pump runs from the 40-minute report to the 30-minute one, giving 0:10:0 hrs. Its
        // 1.11 km is the 0.01-degree drive from Road One.
        assertEquals(Arrays.asList("Petrol Pump", reportTime(main, 40), reportTime(main, 30), "0:10:0 hrs", "1.11 km"),
                stop(row(stops, 0)));
        // Office Park runs from the 20-minute report to the 2-minute one (18 minutes). Its 2.22 km
        // is the 0.02-degree drive from the Petrol Pump.
        assertEquals(Arrays.asList("Office Park", reportTime(main, 20), reportTime(main, 2), "0:18:0 hrs", "2.22 km"),
                stop(row(stops, 1)));
    }

    @Test
    public void searchesKeepTheVehiclesByNameAndTheStopsByAddress() {
        MainActivity main = openMain();
        RecyclerView list = openList(main, R.id.nav_stop_summary);
        SearchView search = TravelSummaryTest.fragmentView(main).findViewById(R.id.recycler_search_bar);
        // Lower-case "idle" must still find IDLE-2, so the match ignores case; false filters
        // without submitting.
        search.setQuery("idle", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View idle = row(list, 0);
        assertEquals("IDLE-2", text(idle, R.id.stop__smr_recyvichile_name));
        // These are IDLE-2's own figures, not those of the row that held position 0 before
        // filtering.
        assertEquals("00:20", text(idle, R.id.stop__smr_recy_runing));
        assertEquals("00:02", text(idle, R.id.stop__smr_recy_idel));
        search.setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("RUN-1", text(row(list, 0), R.id.stop__smr_recyvichile_name));

        row(list, 0).performClick();
        StopSmryItem item = startNext(main, StopSmryItem.class);
        RecyclerView stops = item.findViewById(R.id.stop_item_detail);
        waitUntil(() -> stops.getAdapter() != null);
        SearchView address = item.findViewById(R.id.recycler_search_bar);
        // Upper-case "OFFICE" checks that the address match ignores case too.
        address.setQuery("OFFICE", false);
        waitUntil(() -> stops.getAdapter().getItemCount() == 1);
        assertEquals("Office Park", text(row(stops, 0), R.id.tv_stp_smrystop_adress));
        address.setQuery("", false);
        waitUntil(() -> stops.getAdapter().getItemCount() == 2);
        assertEquals("Petrol Pump", text(row(stops, 0), R.id.tv_stp_smrystop_adress));
    }

    @Test
    public void searchingStopsThatDidNotLoadKeepsTheScreen() {
        MainActivity main = openMain();
        row(openList(main, R.id.nav_stop_summary), 0).performClick();
        // Changed after the list has loaded but before the detail starts, so only the stops
        // request goes to the path that does not load.
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        StopSmryItem item = startNext(main, StopSmryItem.class);
        idle();
        ((SearchView) item.findViewById(R.id.recycler_search_bar)).setQuery("office", false);
        // The search has to leave the list without an adapter instead of failing on stops that
        // never arrived.
        assertNull(((RecyclerView) item.findViewById(R.id.stop_item_detail)).getAdapter());
    }

    /** A stop row's address, arrival, departure, parking time and distance. */
    static List<String> stop(View row) {
        // The order matches the expected lists above: address, arrival, departure, parking time,
        // distance.
        return Arrays.asList(text(row, R.id.tv_stp_smrystop_adress), text(row, R.id.tv_stp_smrystop_arrival_time),
                text(row, R.id.tv_stp_smrystop_departure_time), text(row, R.id.tv_stp_smrystop_parking_time),
                text(row, R.id.tv_stp_smrystop_distance_km));
    }

    /**
     * The server's time of the report that many minutes old, read off the live snapshot that Login
     * stored (RUN-1's last report is 2 minutes old).
     */
    static String reportTime(MainActivity main, int minutesAgo) throws Exception {
        // The pattern must match the stored alert date-time text, or parse throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<AlertData> snapshot = new SqliteDataBaseForAlert(main, "AlertDataBase.db", null, 1).GetData();
        // Takes the snapshot's first row as RUN-1's newest report, two minutes old.
        long last = format.parse(snapshot.get(0).getAlert_dateTime()).getTime();
        // Worked example: minutesAgo 40 gives last minus 38 minutes, and minutesAgo 2 gives last
        // itself. The 60_000L keeps the product in long.
        return format.format(last - (minutesAgo - 2) * 60_000L);
    }
}
