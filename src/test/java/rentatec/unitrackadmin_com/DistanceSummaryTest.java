/*
 * Exercises the distance summary screen opened from the drawer. The today and yesterday tabs list
 * every vehicle's distance, and the week tab lists one vehicle's distance per day once a vehicle
 * and a period are chosen. The server fixture is extended with a drive yesterday, so yesterday's
 * figures and the week's figures are non-zero. Helpers select tabs, find tab fragments in the
 * activity's fragment manager, wait for a list adapter and pick spinner items once they have
 * loaded. One test answers from a raw local socket only after the screen is destroyed, and checks
 * that the late answers are dropped.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rentatec.unitrackadmin_com.TravelSummaryTest.row;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

public class DistanceSummaryTest extends AppTestBase {

    /** Besides today's drive, RUN-1 drove 0.02 degrees north (2.22 km) yesterday at ten. */
    @Override
    String reports() {
        // The calendar lands on yesterday at ten, local time; the seconds are left as they were.
        Calendar ten = Calendar.getInstance();
        ten.add(Calendar.DATE, -1);
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        // ago counts whole minutes between then and now; at 15:30 today it is 29.5 h, or 1770.
        long ago = (System.currentTimeMillis() - ten.getTimeInMillis()) / 60_000;
        // The second point comes ten minutes after the first, 0.02 degrees further north.
        return REPORTS + "A1," + ago + ",18.40,73.80,40,on,off,off,on,on,ON,60,Hill Road\n"
                + "A1," + (ago - 10) + ",18.42,73.80,40,on,off,off,on,on,ON,59,Hill Top\n";
    }

    @Test
    public void distanceSummaryShowsTodayYesterdayAndTheWeekOfAVehicle() {
        DistanceSummry summary = openSummary();
        RecyclerView today = list(summary, Distance_Smry_to_Day.class, R.id.distance_smry_recy);
        // There is one row per fleet vehicle, four in all, including vehicles that did not move.
        assertEquals(4, today.getAdapter().getItemCount());
        assertEquals(Arrays.asList("RUN-1", "3.34 km"), texts(row(today, 0)));
        assertEquals(Arrays.asList("IDLE-2", "0.00 km"), texts(row(today, 1)));

        tab(summary, 1);
        RecyclerView yesterday = list(summary, DistanceSummry_Yestrday.class, R.id.distance_smry_recy);
        assertEquals(4, yesterday.getAdapter().getItemCount());
        // The yesterday tab writes "Km" with a capital K, unlike the today tab.
        assertEquals(Arrays.asList("RUN-1", "2.22 Km"), texts(row(yesterday, 0)));
        assertEquals(Arrays.asList("STOP-3", "0.00 Km"), texts(row(yesterday, 2)));
        assertFalse(texts(summary.getWindow().getDecorView()).contains("No Data Available"));

        View week = tab(summary, 2);
        choose(week, R.id.select_vechile, "RUN-1");
        choose(week, R.id.select_week_month, "Week");
        week.findViewById(R.id.btn_apply).performClick();
        RecyclerView days = list(summary, DistanceSummry_Week.class, R.id.costom_distance_smry_recy);
        // RUN-1 has points only yesterday and today, so the week holds two days, oldest first.
        assertEquals(2, days.getAdapter().getItemCount());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(Arrays.asList(day.format(new Date(System.currentTimeMillis() - 86_400_000L)), "2.22 Km"),
                texts(row(days, 0)));
        assertEquals(Arrays.asList(day.format(new Date()), "3.34 Km"), texts(row(days, 1)));
    }

    @Test
    public void applyWithoutAPeriodOrAVehicleAsksForThem() {
        DistanceSummry summary = openSummary();
        View week = tab(summary, 2);
        // The vehicle spinner reaching five entries means its list has loaded before Apply is
        // pressed.
        waitUntil(() -> ((Spinner) week.findViewById(R.id.select_vechile)).getCount() == 5);

        week.findViewById(R.id.btn_apply).performClick();
        idle();
        // With neither the period nor the vehicle chosen, the period is checked first; choosing
        // only Month moves the message on to the vehicle.
        assertTrue(texts(summary.getWindow().getDecorView()).contains("Plz Select Date Time"));

        choose(week, R.id.select_week_month, "Month");
        week.findViewById(R.id.btn_apply).performClick();
        idle();
        assertTrue(texts(summary.getWindow().getDecorView()).contains("Plz Select Vehicle"));
        RecyclerView days = week.findViewById(R.id.costom_distance_smry_recy);
        // Failed validation leaves the days list without an adapter.
        assertNull(days.getAdapter());
    }

    /** Answers that come after the user left: the week tab's vehicle list, the days' failures. */
    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        MainActivity main = openMain();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_distace_summary));
        // Port 0 binds a free port, and the base-URL property is pointed at it before the screen
        // is built, so every request from the screen waits on this socket.
        try (ServerSocket late = new ServerSocket(0)) {
            System.setProperty("unitrack.base_url", "http://127.0.0.1:" + late.getLocalPort() + "/android_api/");
            ActivityController<DistanceSummry> screen =
                    Robolectric.buildActivity(DistanceSummry.class, shadowOf(main).getNextStartedActivity()).setup();
            // The yesterday page and the week fragment are fetched while the screen lives, so
            // their progress bar and dialog can still be read after destroy.
            View bar = tab(screen.get(), 1).findViewById(R.id.dstnce_progress_bar);
            DistanceSummry_Week week = (DistanceSummry_Week) fragment(screen.get(), DistanceSummry_Week.class);
            screen.pause().stop().destroy();
            // accept gives up after 5 s without a connection, throwing SocketTimeoutException,
            // which fails the test.
            late.setSoTimeout(5000);
            for (boolean list = false; !list; ) {
                try (Socket s = late.accept()) {
                    // Requests are answered one at a time until the livetracking request, the week
                    // tab's vehicle list, has been served; the URL-encoded 23:59 tells yesterday's
                    // request apart.
                    String request = new Scanner(s.getInputStream()).nextLine();
                    // Both JSON bodies are 19 bytes, matching the header; the empty body closes
                    // short of that length, so the client's read fails.
                    list = request.contains("livetracking");
                    // Today's distances fail, yesterday's have none.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 19\r\n\r\n"
                            + (list ? "[{\"response\":\"ok\"}]" : request.contains("23%3A59") ? "[{\"response\":\"no\"}]" : "")).getBytes());
                }
            }
            // waitUntil can return without the condition holding, so the assertion repeats the
            // check.
            BooleanSupplier ended = () -> bar.getVisibility() == View.GONE && !week.dialog.isShowing();
            waitUntil(ended);
            assertTrue(ended.getAsBoolean());
        }
    }

    static DistanceSummry openSummary() {
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_distace_summary));
        DistanceSummry summary = startNext(main, DistanceSummry.class);
        idle();
        return summary;
    }

    /** Taps the tab and returns the page it shows. */
    static View tab(DistanceSummry summary, int index) {
        ((TabLayout) summary.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
        // The index picks the page class in tab order: today, yesterday, week; an index above 2
        // throws ArrayIndexOutOfBoundsException.
        Class<?> page = new Class<?>[] {Distance_Smry_to_Day.class, DistanceSummry_Yestrday.class,
                DistanceSummry_Week.class}[index];
        return fragment(summary, page).getView();
    }

    static Fragment fragment(DistanceSummry summary, Class<?> type) {
        // The first fragment of the given type is returned; if there is none, the test fails with
        // the type's name.
        for (Fragment f : summary.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(DistanceSummry summary, Class<?> page, int id) {
        RecyclerView list = fragment(summary, page).getView().findViewById(id);
        // Waits for the page to attach an adapter before the caller counts rows.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Picks the item with that text in the spinner, once the spinner holds it. */
    static void choose(View page, int id, String item) {
        Spinner spinner = page.findViewById(id);
        List<String> items = new ArrayList<>();
        waitUntil(() -> {
            // The texts are rebuilt on every poll because the spinner can still be filling; the
            // index comes from the last poll, the one that found the item.
            items.clear();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.add(String.valueOf(spinner.getItemAtPosition(i)));
            }
            return items.contains(item);
        });
        spinner.setSelection(items.indexOf(item));
        idle();
    }
}
