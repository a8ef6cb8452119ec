/*
 * Tests the main activity at start-up: the fragment it shows, the drawer header, the repeating
 * alarm, the cached vehicle data and where each drawer item leads. Other tests reuse its helpers.
 * openMainScreen opens the screen and drops the queued permission-request activities. select taps
 * a drawer item by its title and runs the looper. shownFragment reads the content container,
 * alarms lists the scheduled alarms, and chooseStartUpScreen writes the saved start-up choice. The
 * start-up test builds a fresh activity for each saved choice. The last test recreates the
 * activity to check whether the old instance still refreshes after it is replaced.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainScreenTest extends AppTestBase {

    /** Opens the main screen as openMain does and passes over the permission request it starts. */
    static MainActivity openMainScreen() {
        MainActivity main = openMain();
        skipPermissionRequest(main);
        return main;
    }

    /** Drops the permission requests that MainActivity starts on every creation, where they are next. */
    static void skipPermissionRequest(MainActivity main) {
        Intent next;
        // It peeks before taking, so any activity other than a permission request stays queued for
        // the caller's getNextStartedActivity; several permission requests in a row are all
        // drained.
        while ((next = shadowOf(main).peekNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            shadowOf(main).getNextStartedActivity();
        }
    }

    static Fragment shownFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_main_lau);
    }

    /** Selects the drawer item with the given title as a user's tap on it does. */
    static void select(MainActivity main, String title) {
        // Items are matched by their visible title and onNavigationItemSelected is called
        // directly. The idle lets posted fragment transactions and activity starts run before the
        // caller checks them. A title that matches no item fails the test.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                main.onNavigationItemSelected(menu.getItem(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms(MainActivity main) {
        return shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The start-up screen as the settings' choice stores it. */
    static void chooseStartUpScreen(String choice) {
        // commit() writes synchronously, so the next activity that is built reads the new choice.
        // Passing null removes the key, which gives the "no choice saved" case.
        RuntimeEnvironment.getApplication().getSharedPreferences("FristScreenSelection", 0).edit().putString("FristScreen", choice).commit();
    }

    @Test
    public void mainScreenShowsTheDashboardAndTheUserKeepsTheAlarmCachesTheDistancesAndOpensEveryDrawerItem() {
        MainActivity main = openMainScreen();

        assertTrue(shownFragment(main) instanceof DashBoard);
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("User : alice", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_main_username)).getText().toString());

        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(main);
        // Exactly one alarm: a repeating broadcast every 10000 ms that targets BroadCast.
        assertEquals(1, alarms.size());
        assertEquals(10000, alarms.get(0).getIntervalMs());
        assertTrue(shadowOf(alarms.get(0).operation).isBroadcastIntent());
        assertEquals(BroadCast.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());

        // The cache is a JSON array of ResObj kept in the Vehicle_Data file; distance and maximum
        // speed are strings with two decimals, as "3.34" and "60.00" show.
        ResObj[] cached = new Gson().fromJson(main.getSharedPreferences("Vehicle_Data", 0).getString("Vehicle_Status_Data", ""), ResObj[].class);
        assertEquals(4, cached.length);
        assertEquals("RUN-1", cached[0].getVehicle());
        assertEquals("3.34", cached[0].getSubtotalKm());
        assertEquals("60.00", cached[0].getMaxspeed());

        // Every drawer item, in the drawer's order: the fragment it shows or the activity it starts.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("Dashboard", DashBoard.class);
        screens.put("Vehicle Status", VehicleStatus.class);
        screens.put("Live Tracking", DemoClustering.class);
        screens.put("Travel Summary", TravelSummary.class);
        screens.put("Stop Summary", Stop_Summary.class);
        screens.put("Distance Summary", DistanceSummry.class);
        screens.put("Alert", AlertFromSqlite.class);
        screens.put("Setting", Settting.class);
        screens.put("Confidential Policy", Confidential_policy.class);
        Menu menu = nav.getMenu();
        // The menu has one more item than the map: the final "Logout", which this loop does not
        // visit.
        assertEquals(screens.size() + 1, menu.size());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Items are walked by position and their titles looked up in the map, so a title missing
        // from the map gives a null expected class and the test errors.
        for (int i = 0; i < screens.size(); i++) {
            String title = menu.getItem(i).getTitle().toString();
            Class<?> expected = screens.get(title);
            // The drawer is opened before each tap, so the closed-drawer check below shows that
            // the tap itself closed it.
            drawer.openDrawer(GravityCompat.START);
            select(main, title);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Fragment items must start no activity and must replace the content; every other item
            // must start the expected activity.
            if (Fragment.class.isAssignableFrom(expected)) {
                assertNull(title, started);
                assertEquals(title, expected, shownFragment(main).getClass());
            } else {
                assertEquals(title, expected.getName(), started.getComponent().getClassName());
            }
            assertFalse(title, drawer.isDrawerOpen(GravityCompat.START));
        }
        // The last item, "Logout", asks for confirmation: LogoutTest.
        assertEquals("Logout", menu.getItem(menu.size() - 1).getTitle().toString());
    }

    @Test
    public void theChosenStartUpScreenOpensFirstUnlessComingBackWithAPosition() {
        Intent next = logIn("alice", "secret");
        // null: no choice saved yet.
        String[] choices = {"Vehicle Status", "Live Tracking", "DashBoard", null};
        // Each shown[i] belongs with choices[i]. A null in shown stands for Live Tracking, which
        // is an activity: no fragment is shown and DemoClustering is started. The "DashBoard"
        // choice and the missing choice both end on DashBoard.
        Class<?>[] shown = {VehicleStatus.class, null, DashBoard.class, DashBoard.class};
        for (int i = 0; i < choices.length; i++) {
            chooseStartUpScreen(choices[i]);
            // Every pass builds a new activity from the same login intent, so the alarm count
            // below is checked after four separate creations.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle();
            skipPermissionRequest(main);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (shown[i] == null) {
                assertNull(choices[i], shownFragment(main));
                assertEquals(DemoClustering.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(choices[i], started);
                assertEquals(choices[i], shown[i], shownFragment(main).getClass());
            }
            // The repeating alarm is registered once, not on every start.
            assertEquals(1, alarms(main).size());
        }

        // Live tracking's back arrow comes back with a "position": the dashboard, whatever the choice.
        Intent back = new Intent(next).putExtra("position", "livetracking");
        chooseStartUpScreen("Live Tracking");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        idle();
        skipPermissionRequest(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shownFragment(main) instanceof DashBoard);
    }

    @Test
    public void theFiveMinuteDashboardRefreshTakesAnErrorAnswerAndEndsWithItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn("alice", "secret")).setup();
        MainActivity first = controller.get();
        // The screen is made again, as on turning the device; the new one asks a path that answers 404.
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        MainActivity turned = controller.recreate().get();
        // Moving the main looper on by five minutes runs the delayed dashboard refresh; waitUntil
        // then waits for the error answer to leave DashboardItem null on the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil(() -> turned.DashboardItem == null);
        // The old, replaced instance's field must be null as well.
        assertNull("the closed screen still refreshes", first.DashboardItem);
    }
}
