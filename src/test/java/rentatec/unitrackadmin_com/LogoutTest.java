/*
 * Drives the drawer's "Logout" item through its confirmation dialog and checks what a confirmed
 * logout leaves behind. openLogoutDialog selects the item through MainScreenTest.select, then
 * returns the newest dialog once it has checked that the dialog is showing the logout prompt. The
 * test first presses "No" and then confirms inside untilExit, which must report "exit 0". After
 * that it checks that both preference files and both SQLite tables are empty, that the activity is
 * finishing, and that an alarm is set to start Login.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Date;

public class LogoutTest extends AppTestBase {

    static AlertDialog openLogoutDialog(MainActivity main) {
        MainScreenTest.select(main, "Logout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Do you want logout ?..."));
        return dialog;
    }

    @Test
    public void logoutAfterConfirmClearsSessionAndAlertTablesSchedulesLoginAndEnds() {
        DashBoardTest.storeAlert("A1", new Date());
        MainActivity main = MainScreenTest.openMainScreen();

        // "No" keeps everything.
        openLogoutDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The user id "1" written at login is still there, so declining cleared nothing.
        assertEquals("1", main.getSharedPreferences("LoginSession", 0).getString("User_id", null));

        AlertDialog dialog = openLogoutDialog(main);
        assertEquals("exit 0", untilExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));

        // Both preference files must be completely empty, not just missing the user id.
        assertTrue(main.getSharedPreferences("LoginSession", 0).getAll().isEmpty());
        assertTrue(main.getSharedPreferences("DashBoardItem", 0).getAll().isEmpty());
        assertTrue(new SqliteDataBaseForAlert(main, "AlertDataBase.db", null, 1).GetData().isEmpty());
        assertTrue(new SqliteDataBase(main, "UnitrackDatabase.db", null, 1).GetData().isEmpty());
        assertTrue(main.isFinishing());

        ShadowAlarmManager.ScheduledAlarm login = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only alarms that start an activity are kept, so the repeating broadcast alarm that
            // the main screen registers is skipped; if several match, the last one wins.
            if (alarm.operation != null && shadowOf(alarm.operation).isActivityIntent()) {
                login = alarm;
            }
        }
        assertNotNull("no alarm starts Login", login);
        ShadowPendingIntent pending = shadowOf(login.operation);
        assertEquals(Login.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.RTC, login.getType());
        // Login must be due less than a second from now; a trigger time that has already passed
        // also satisfies this check.
        assertTrue(login.getTriggerAtMs() - System.currentTimeMillis() < 1000);
    }
}
