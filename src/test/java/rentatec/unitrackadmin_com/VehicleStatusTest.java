/*
 * Robolectric tests for the vehicle status list: each test opens the main screen, picks "Vehicle
 * Status" through MainScreenTest and waits for the list to get an adapter before reading rows.
 * Searches type into the search view, wait on the adapter's item count and then read the shown
 * names. The tests check the order of the vehicles, one row's details, filtering, what tapping a
 * row starts, and that the list stops refreshing after the user leaves the screen.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that every row of the four-vehicle lists is laid out. */
@Config(qualifiers = "h1000dp")
public class VehicleStatusTest extends AppTestBase {

    /** The vehicle names in the list's shown rows, top to bottom (lays the list out first). */
    static List<String> names(RecyclerView list) {
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.status_vichile_name)).getText().toString());
        }
        return out;
    }

    /**
     * Returns only once the list has an adapter, so callers can read its rows and item count
     * straight away.
     */
    static VehicleStatus openVehicleStatus(MainActivity main) {
        MainScreenTest.select(main, "Vehicle Status");
        VehicleStatus status = (VehicleStatus) MainScreenTest.shownFragment(main);
        RecyclerView list = status.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        return status;
    }

    /** Types the query into the search box and waits for the list to show the given number of rows. */
    static List<String> search(View screen, String query, int rows) {
        ((SearchView) screen.findViewById(R.id.recycler_search_bar)).setQuery(query, false);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits on the adapter's item count, not on child views, because the filter may apply
        // after setQuery returns; names then lays the rows out.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return names(list);
    }

    @Test
    public void vehicleStatusListsEveryVehicleFiltersByNameAndOpensTheTappedOne() {
        MainActivity main = MainScreenTest.openMainScreen();
        View screen = openVehicleStatus(main).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);

        // The four vehicles appear in this order, and the first row shows its address and its
        // speed formatted as "45 Km/h".
        assertEquals(Arrays.asList("RUN-1", "IDLE-2", "STOP-3", "OLD-4"), names(list));
        View first = list.getChildAt(0);
        assertEquals("Road Four", ((TextView) first.findViewById(R.id.status_vichile_adress)).getText().toString());
        assertEquals("45 Km/h", ((TextView) first.findViewById(R.id.status_vichile_speed)).getText().toString());

        // The lower-case query "stop" keeps only STOP-3, which then becomes row 0 and is the row
        // tapped next.
        assertEquals(Arrays.asList("STOP-3"), search(screen, "stop", 1));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StatusItemList.class.getName(), next.getComponent().getClassName());
        // The tapped vehicle reaches StatusItemList through the "asset_id" extra, which is "A3"
        // for STOP-3.
        assertEquals("A3", next.getStringExtra("asset_id"));
    }

    @Test
    public void theListStopsRefreshingOnceTheUserLeavesIt() {
        MainActivity main = MainScreenTest.openMainScreen();
        RecyclerView list = openVehicleStatus(main).getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        MainScreenTest.select(main, "Dashboard");
        // Advances the main looper by five minutes of fake time while the Dashboard is shown, so
        // any timed refresh would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil(() -> list.getAdapter() != shown);
        // A refresh would set a new adapter; waitUntil gives it a chance to appear, and assertSame
        // checks that none did.
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void searchIgnoresCaseShowsNothingWithoutAMatchAndClearingBringsAllBack() {
        MainActivity main = MainScreenTest.openMainScreen();
        View screen = openVehicleStatus(main).getView();

        // "O" matches STOP-3 and OLD-4 regardless of case, and RUN-1 and IDLE-2 contain no O.
        assertEquals(Arrays.asList("STOP-3", "OLD-4"), search(screen, "O", 2));
        assertEquals(Arrays.asList("IDLE-2"), search(screen, "iDlE", 1));
        assertTrue(search(screen, "TRUCK", 0).isEmpty());
        // An empty query brings back all four rows in their first order.
        assertEquals(Arrays.asList("RUN-1", "IDLE-2", "STOP-3", "OLD-4"), search(screen, "", 4));
    }
}
