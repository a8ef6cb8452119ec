/*
 * Drives the dashboard that the main screen shows, on Robolectric's main looper. It first waits
 * for the dashboard counts to be saved in shared preferences, then advances the clock past the
 * 10-second refresh, and then inspects the pie chart, the Total button and today's alert count.
 * Pie slices are hit with touch points computed from the view's size. Drawn labels are captured by
 * a Canvas that records drawText calls. Each slice, and the Total button, starts a DashItemReport
 * whose toolbar title and vehicle list are checked. Alerts are written to the local SQLite file
 * before the screen opens.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A tall screen, so that every row of the four-vehicle lists is laid out. */
@Config(qualifiers = "h1000dp")
public class DashBoardTest extends AppTestBase {
    /** Opens the main screen (dashboard) and waits for the dashboard's 10-s refresh after Dasboard.php answered. */
    static DashBoard openRefreshedDashboard(MainActivity main) {
        waitUntil(() -> main.getSharedPreferences("DashBoardItem", 0).getString("Total", null) != null);
        // Advancing the main looper 11 s, one second past the 10-s period, lets the delayed
        // refresh run once; idle() then runs whatever that refresh posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idle();
        return (DashBoard) MainScreenTest.shownFragment(main);
    }

    /** The texts the pie chart draws: each slice's label lines in slice order, then the centre text. */
    static List<String> drawnTexts(View pie) {
        List<String> out = new ArrayList<>();
        // The anonymous Canvas wraps a bitmap the pie's size and records each drawText string
        // instead of painting it, so the list follows the order in which the chart emits its
        // texts; other drawing calls still reach the bitmap.
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** Taps the middle of slice i of n equal slices, as a finger does. */
    static void tapSlice(View pie, int i, int n) {
        // r is half the shorter side less a 10-pixel margin, and d lies midway between 40% of r
        // and r; a 400x400 view gives r = 190 and d = (76 + 190) / 2 = 133.
        float r = Math.min(pie.getWidth(), pie.getHeight()) / 2f - 10;
        float d = (r * 40 / 100 + r) / 2;
        // Angles start at -90 degrees, straight up, and grow clockwise on screen because y points
        // down; slice 4 of 5 is centred at -90 + 4.5 * 72 = 234 degrees.
        double a = Math.toRadians(-90 + (i + 0.5) * 360 / n);
        tap(pie, pie.getWidth() / 2f + d * (float) Math.cos(a), pie.getHeight() / 2f + d * (float) Math.sin(a));
    }

    static void tap(View view, float x, float y) {
        // A DOWN and an UP at the same point 50 ms apart make a tap; dispatching to the view
        // itself means x and y are in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handler and anything it posts, such as an activity start, before
        // returning.
        idle();
    }

    /** Starts the report the dashboard asked for and waits for its list or its "No Data Available!". */
    static DashItemReport openReport(MainActivity main) {
        DashItemReport report = startNext(main, DashItemReport.class);
        RecyclerView list = report.findViewById(R.id.recycler_vichel_position);
        // Waiting for either an adapter or the empty-state text covers both outcomes; the caller
        // then checks which one it expected.
        waitUntil(() -> list.getAdapter() != null || texts(report.getWindow().getDecorView()).contains("No Data Available!"));
        return report;
    }

    static String title(DashItemReport report) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(((Toolbar) report.findViewById(R.id.travelSummary_toolbar)).getTitle());
    }

    static void storeAlert(String asset, Date time) {
        // Only the asset, type and time are set; the time uses local time and the same pattern the
        // app stores.
        AlertData alert = new AlertData();
        alert.setAsset_id(asset);
        alert.setAlrtType("Ignition : off");
        alert.setAlert_dateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        new SqliteDataBase(RuntimeEnvironment.getApplication(), "UnitrackDatabase.db", null, 1).insertAlert(alert);
    }

    @Test
    public void dashboardShowsTheStatusCountsTheTotalAndTodaysAlertCount() {
        storeAlert("A3", new Date());
        storeAlert("A1", new Date());
        // This one is stamped a day earlier, so only two of the three count as today's.
        storeAlert("A1", new Date(System.currentTimeMillis() - 86_400_000L));
        MainActivity main = MainScreenTest.openMainScreen();
        View view = openRefreshedDashboard(main).getView();

        // Slice order is Idle, Stop, Inactive, No-Data, Running, each label followed by its count,
        // and the centre text comes last.
        assertEquals(Arrays.asList("Idle", "1", "Stop", "1", "Inactive", "1", "No-Data", "0", "Running", "1", "Total"),
                drawnTexts(view.findViewById(R.id.pichahrt_main)));
        // The Total button shows the sum of the slices: 1 + 1 + 1 + 0 + 1 = 4.
        assertEquals("4", ((TextView) view.findViewById(R.id.btn)).getText().toString());
        assertEquals("2", ((TextView) view.findViewById(R.id.alert_Total)).getText().toString());
    }

    @Test
    public void tappingTheRunningSliceListsTheRunningVehicleAndItsRowOpensTheVehicle() {
        MainActivity main = MainScreenTest.openMainScreen();
        View pie = openRefreshedDashboard(main).getView().findViewById(R.id.pichahrt_main);
        // Index 4 of 5 is Running, the last slice in drawn order.
        tapSlice(pie, 4, 5);
        DashItemReport report = openReport(main);

        // Report titles keep the app's own spellings, such as "Runing".
        assertEquals("Runing", title(report));
        RecyclerView list = report.findViewById(R.id.recycler_vichel_position);
        assertEquals(Arrays.asList("RUN-1"), VehicleStatusTest.names(list));
        list.getChildAt(0).performClick();
        // A row click starts an activity whose asset_id extra is that row's vehicle, A1 for RUN-1.
        assertEquals("A1", shadowOf(report).getNextStartedActivity().getStringExtra("asset_id"));
    }

    @Test
    public void eachSliceAndTotalOpenTheVehiclesOfTheirStatus() {
        MainActivity main = MainScreenTest.openMainScreen();
        View view = openRefreshedDashboard(main).getView();
        View pie = view.findViewById(R.id.pichahrt_main);
        // Each entry pairs the expected report title with the vehicles it lists, in slice order; a
        // lone title means the status has no vehicles and the report shows its empty text.
        String[][] expected = {
                {"Idol", "IDLE-2"}, {"Stoped", "STOP-3"}, {"Inactive", "OLD-4"}, {"NoData"}, {"Runing", "RUN-1"}};
        for (int i = 0; i < expected.length; i++) {
            tapSlice(pie, i, 5);
            DashItemReport report = openReport(main);
            assertEquals(expected[i][0], title(report));
            if (expected[i].length == 1) {
                assertTrue(texts(report.getWindow().getDecorView()).contains("No Data Available!"));
            } else {
                assertEquals(expected[i][0], expected[i][1],
                        String.join(",", VehicleStatusTest.names(report.findViewById(R.id.recycler_vichel_position))));
            }
        }
        // The hole opens nothing; the Total button lists every vehicle.
        tap(pie, pie.getWidth() / 2f, pie.getHeight() / 2f);
        // getNextStartedActivity removes what it returns from the queue, so null here means the
        // centre tap started nothing new.
        assertNull(shadowOf(main).getNextStartedActivity());
        view.findViewById(R.id.btn).performClick();
        DashItemReport report = openReport(main);
        assertEquals("Total", title(report));
        // The Total report lists all four vehicles, in an order different from the slices'.
        assertEquals(Arrays.asList("RUN-1", "IDLE-2", "STOP-3", "OLD-4"),
                VehicleStatusTest.names(report.findViewById(R.id.recycler_vichel_position)));
    }

    @Test
    public void closingTheReportAndLeavingTheDashboardEndTheirRefreshes() {
        MainActivity main = MainScreenTest.openMainScreen();
        openRefreshedDashboard(main).getView().findViewById(R.id.btn).performClick();
        // The report is built from the captured intent, rather than through startNext, so that its
        // controller is kept and the test can destroy it.
        ActivityController<DashItemReport> controller =
                Robolectric.buildActivity(DashItemReport.class, shadowOf(main).getNextStartedActivity()).setup();
        DashItemReport report = controller.get();
        controller.pause().stop().destroy();
        // The drawer then swaps the dashboard out, so both screens have ended before the clock
        // moves.
        MainScreenTest.select(main, "Vehicle Status");
        List<ResObj> reportList = report.AllData;
        List<AlertData> todaysAlerts = DashBoard.TodayAlertList;
        // A minute of looper time spans several 10-s periods; the captured lists are compared by
        // identity, so any reload that replaces them fails the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame("the closed report still reloads", reportList, report.AllData);
        assertSame("the left dashboard still refreshes", todaysAlerts, DashBoard.TodayAlertList);
    }
}
