/*
 * Exercises the polling path from the alarm through BackgroundService into the alert history table
 * and the posted notifications. Each test logs in as alice and then replaces the server with data
 * holding extra reports made zero minutes ago, as if the fleet had changed since login. It then
 * runs the service once per poll and waits for a given number of rows in UnitrackDatabase.db. The
 * static helpers turn history rows, notifications and one-shot restart alarms into plain strings
 * for comparison.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trackingserver.TrackingServer;

public class BackgroundAlertsTest extends AppTestBase {

    @Test
    public void theAlarmsPollNotifiesAndStoresAnAlertForEachChangedVehicle() throws Exception {
        // openMain returns only once the Vehicle_Data preferences hold status data that names
        // RUN-1.
        MainActivity main = openMain();
        // Since the log-in, RUN-1 parked with the ignition off at Road Five and IDLE-2 turned its AC on.
        restart(VEHICLES, REPORTS + "A1,0,18.54,73.81,0,off,on,off,on,on,ON,47,Road Five\n"
                + "A2,0,18.60,73.90,0,on,on,off,on,on,ON,30,Depot Yard\n");

        // The alarm that MainActivity scheduled must repeat every 10000 ms, which is 10 seconds.
        // Sending its PendingIntent reaches BroadCast. Robolectric only records the started
        // service, so the test then creates and starts it by hand.
        ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(10000, alarm.interval);
        alarm.operation.send();
        idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
        // Two rows are expected from this one poll: one for RUN-1 and one for IDLE-2.
        waitUntil(() -> history().size() == 2);

        List<String> rows = new ArrayList<>();
        for (AlertData a : history()) {
            rows.add(a.getAsset_id() + "|" + a.getVehicle_Name() + "|" + a.getAlrtType() + "|" + a.getAlet_lat()
                    + "|" + a.getAlert_lang() + "|" + a.getAlert_address());
        }
        // Rows come back in insertion order, so RUN-1's alert is expected first. IDLE-2's
        // coordinates are expected as 18.6 and 73.9, not the report's 18.60 and 73.90.
        assertEquals(List.of("A1|RUN-1|Ignition : off|18.54|73.81|Road Five", "A2|IDLE-2|AC :on|18.6|73.9|Depot Yard"), rows);
        // notifications() sorts its result, so IDLE-2 comes first here whatever order the posts
        // were made in.
        assertEquals(List.of("IDLE-2: AC :on", "RUN-1: Ignition : off"), notifications());
    }

    @Test
    public void eachPollRaisesOneAlertPerVehicleInTheOrderAcPowerFuelDoorSpeedIgnition() throws Exception {
        // The expectations below require at most one stored alert per vehicle per poll, taken in
        // the order the test name gives. RUN-1 is traced as AC off, then power off, then ignition
        // off. OLD-4 is expected to report over-speed on the second and third polls while its 90
        // km/h stays above 80.
        openMain();
        // RUN-1: AC, power and ignition off; IDLE-2: power and fuel off; STOP-3: fuel off, door open;
        // OLD-4: door open, 90 km/h (over the 80 of the session), ignition off.
        restart(VEHICLES, REPORTS + "A1,0,18.53,73.80,45,off,off,off,on,off,ON,47,Road Four\n"
                + "A2,0,18.60,73.90,0,on,off,off,off,off,ON,30,Depot Yard\n"
                + "A3,0,18.70,74.00,0,off,off,on,off,off,ON,20,Market Square\n"
                + "A4,0,18.80,74.10,90,off,off,on,on,on,ON,10,Old Yard\n");

        // poll takes the running total of rows: 4 after the first poll, 8 after the second and 10
        // after the third. So the third poll is expected to add only two alerts.
        assertEquals(List.of("A1 AC :off", "A2 Power: off", "A3 Fuel : off", "A4 Door : on"), poll(4));
        assertEquals(List.of("A1 Power: off", "A2 Fuel : off", "A3 Door : on", "A4 Over :Speed "), poll(8));
        assertEquals(List.of("A1 Ignition : off", "A4 Over :Speed "), poll(10));
    }

    @Test
    public void aChangedNumberOfVehiclesClearsTheSessionAndRestartsAtLogin() throws Exception {
        MainActivity main = openMain();
        // Adding A5 to alice's vehicles raises her count from four to five between login and poll.
        restart(VEHICLES + "A5,1,NEW-5,0\n", REPORTS + "A5,1,18.90,74.20,0,on,off,off,on,on,ON,10,New Yard\n");

        // waitUntil with a condition that is never true keeps idling for its full five seconds
        // unless the exit comes first. untilExit turns System.exit into the returned message "exit
        // 0".
        assertEquals("exit 0", untilExit(() -> {
            Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
            waitUntil(() -> false);
        }));
        // The session is expected to be fully cleared: both preference files are empty, both alert
        // databases are empty, and a one-shot alarm is set to reopen Login.
        assertTrue(main.getSharedPreferences("LoginSession", 0).getAll().isEmpty());
        assertTrue(main.getSharedPreferences("DashBoardItem", 0).getAll().isEmpty());
        assertTrue(new SqliteDataBaseForAlert(main, "AlertDataBase.db", null, 1).GetData().isEmpty());
        assertTrue(history().isEmpty());
        assertEquals(List.of(Login.class.getName()), restarts());
    }

    @Test
    public void notificationsSwitchedOffInTheSettingsPostNoneButTheAlertIsStored() throws Exception {
        // openSettings is defined in SettingsTest and opens the settings screen from the main
        // screen.
        MainActivity main = openMain();
        Settting settings = SettingsTest.openSettings(main);
        settings.findViewById(R.id.tv_alert_setting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A click on notification_status followed by the positive button is expected to save
        // notifications as switched off.
        dialog.findViewById(R.id.notification_status).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        restart(VEHICLES, REPORTS + "A2,0,18.60,73.90,0,on,on,off,on,on,ON,30,Depot Yard\n");

        // The alert row is still stored, but no notification is posted for it.
        assertEquals(List.of("A2 AC :on"), poll(1));
        assertEquals(List.of(), notifications());
    }

    @Test
    public void notificationSettingsNeverSavedStillNotifyAndStoreTheAlert() throws Exception {
        MainActivity main = openMain();
        // Clearing Alert_Setting stands for settings that were never saved. The test expects
        // notifications to be posted by default.
        main.getSharedPreferences("Alert_Setting", 0).edit().clear().commit();
        restart(VEHICLES, REPORTS + "A2,0,18.60,73.90,0,on,on,off,on,on,ON,30,Depot Yard\n");

        assertEquals(List.of("A2 AC :on"), poll(1));
        assertEquals(List.of("IDLE-2: AC :on"), notifications());
    }

    /** The activities scheduled to start by a one-shot (RTC) alarm, as the logouts do before ending the process. */
    static List<String> restarts() {
        // Each RTC alarm's saved intent names the activity it would start. Alarms of other types
        // are ignored.
        List<String> out = new ArrayList<>();
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (a.type == AlarmManager.RTC) {
                out.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
            }
        }
        return out;
    }

    /** One poll as the alarm's next tick starts it; answers the new alert rows as "asset type". */
    static List<String> poll(int rowsAfter) {
        // before is read before the service starts, so only rows added by this poll are returned.
        // rowsAfter is the expected total, not the number of new rows. If that total never comes,
        // waitUntil stops after five seconds and whatever was stored is returned.
        int before = history().size();
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        waitUntil(() -> history().size() == rowsAfter);
        List<String> out = new ArrayList<>();
        List<AlertData> rows = history();
        for (AlertData a : rows.subList(before, rows.size())) {
            out.add(a.getAsset_id() + " " + a.getAlrtType());
        }
        return out;
    }

    static List<AlertData> history() {
        // Opens the history database by name on every call. GetData closes its own connection, so
        // the repeated calls inside waitUntil leave nothing open.
        return new SqliteDataBase(RuntimeEnvironment.getApplication(), "UnitrackDatabase.db", null, 1).GetData();
    }

    /** Title and text of each posted alert notification, sorted (the service's foreground one has neither). */
    static List<String> notifications() {
        List<String> out = new ArrayList<>();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Collections.sort(out);
        return out;
    }

    /** Replaces the server by one on other data, as the fleet's next reports would. */
    void restart(String vehicles, String reports) throws Exception {
        // The old server is stopped first. The new one gets a fresh folder and port 0, which picks
        // a free port. The base URL property is then pointed at that port for clients built after
        // this call. USERS is written again so alice can still log in.
        server.stop();
        File data = folder.newFolder();
        Files.write(new File(data, "users.csv").toPath(), USERS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "vehicles.csv").toPath(), vehicles.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "reports.csv").toPath(), reports.getBytes(StandardCharsets.UTF_8));
        server = TrackingServer.start(data.toPath(), 0);
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/android_api/");
    }
}
