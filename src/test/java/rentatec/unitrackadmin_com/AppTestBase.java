package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/**
 * Runs each test against the tracking-server stand-in on a loopback port, with the small fleet
 * below (or a test's own reports), and offers the waits a test needs for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** alice (id 1) has four vehicles; bob (id 2) has none. */
    static final String USERS = "id,username,password\n1,alice,secret\n2,bob,pw\n";
    static final String VEHICLES = "assetid,user_id,name,odometer_km\n"
            + "A1,1,RUN-1,1000\nA2,1,IDLE-2,500\nA3,1,STOP-3,200\nA4,1,OLD-4,0\n";
    static final String HEADER = "assetid,minutes_ago,lat,lng,speed_kmh,ignition,ac,door,fuel,power,gps,fuel_litres,address\n";
    /**
     * RUN-1 drives north (0.01 degrees, about 1.11 km, every 10 minutes) and turns its AC on;
     * IDLE-2 stands with the ignition on; STOP-3 switches off and loses power; OLD-4 last
     * reported five hours ago.
     */
    static final String REPORTS = HEADER
            + "A1,30,18.50,73.80,40,on,off,off,on,on,ON,50,Road One\n"
            + "A1,20,18.51,73.80,50,on,off,off,on,on,ON,49,Road Two\n"
            + "A1,10,18.52,73.80,60,on,on,off,on,on,ON,48,Road Three\n"
            + "A1,2,18.53,73.80,45,on,on,off,on,on,ON,47,Road Four\n"
            + "A2,25,18.60,73.90,30,on,off,off,on,on,ON,30,Depot Gate\n"
            + "A2,5,18.60,73.90,0,on,off,off,on,on,ON,30,Depot Yard\n"
            + "A2,3,18.60,73.90,0,on,off,off,on,on,ON,30,Depot Yard\n"
            + "A3,20,18.70,74.00,20,on,off,off,on,on,ON,20,Market Road\n"
            + "A3,4,18.70,74.00,0,off,off,off,on,off,ON,20,Market Square\n"
            + "A4,300,18.80,74.10,0,on,off,off,on,on,OFF,10,Old Yard\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    TrackingServer server;

    /** The tracker reports the server starts with. */
    String reports() {
        return REPORTS;
    }

    /**
     * The local time of day (minutes after midnight) that each test runs at: the JVM's default time
     * zone is set so that now is about midday there, and "today" and "yesterday" hold the reports
     * made minutes ago, for the app and the server alike, whatever the hour.
     */
    static final int LOCAL_MINUTES = 12 * 60;

    @Before
    public void startServer() throws Exception {
        int utc = (int) (System.currentTimeMillis() / 60_000 % 1440);
        int offset = Math.floorMod(LOCAL_MINUTES - utc + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        File data = folder.newFolder("data");
        Files.write(new File(data, "users.csv").toPath(), USERS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "vehicles.csv").toPath(), VEHICLES.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "reports.csv").toPath(), reports().getBytes(StandardCharsets.UTF_8));
        server = TrackingServer.start(data.toPath(), 0);
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/android_api/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what is due on the main looper and gives the server's answers time to arrive. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, for five seconds at most; then idles a little more. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
        }
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    /**
     * Runs the action as far as the app's System.exit, which ends the action instead of the JVM,
     * and answers the exit's message ("exit 0"), or null when the app did not end its process.
     */
    static String untilExit(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return null;
        } catch (RuntimeException e) {
            Throwable exit = e;
            while (!(exit instanceof SecurityException) && exit.getCause() != null) {
                exit = exit.getCause();
            }
            return exit.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** A field that the map stand-in keeps to itself (its markers, lines, open info window). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the Login screen as a user does and returns the activity it starts. */
    static Intent logIn(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Email)).setText(user);
        ((TextView) login.findViewById(R.id.editText_Password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs in as alice and opens the main screen that Login starts. */
    static MainActivity openMain() {
        Intent next = logIn("alice", "secret");
        assertNotNull(next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> main.getSharedPreferences("Vehicle_Data", 0).getString("Vehicle_Status_Data", "").contains("RUN-1"));
        return main;
    }

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The texts of the shown text views below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
