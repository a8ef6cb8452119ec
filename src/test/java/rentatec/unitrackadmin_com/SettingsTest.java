/*
 * Tests the settings activity opened from the drawer. It checks the traffic, port, notification
 * and start-up choices that the activity stores in preference files. It also checks the password
 * dialog's validation and its request, and logout through the logged-in switch. openSettings calls
 * onNavigationItemSelected with the setting id and takes the activity that starts. changePassword
 * fills the three fields and confirms. dialog takes the newest dialog, press clicks a button and
 * then idles, pick taps a list item, and prefs opens a preference file by name. Values are read
 * back as the strings the screen writes.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    @Test
    public void theSettingsScreenStoresTheTrafficPortNotificationAndStartUpChoices() {
        MainActivity main = openMain();
        Settting settings = openSettings(main);
        settings.findViewById(R.id.tv_trafic_layer).performClick();
        // Item 0 of the traffic list turns the layer on, stored as the string
        // "TrafficLayerEnable".
        pick(dialog(), 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("TrafficLayerEnable", prefs(main, "Map_Setting").getString("Traffic_Layer", null));

        settings = openSettings(main);
        settings.findViewById(R.id.tv_port_setting).performClick();
        dialog().findViewById(R.id.check_port_gps).performClick();
        // GPS is unticked and stored as "false", while AC, left untouched, is stored as "true"
        // too.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("false", prefs(main, "Port_Setting").getString("Port_Enable_Gps", null));
        assertEquals("true", prefs(main, "Port_Setting").getString("Port_Enable_Ac", null));

        settings = openSettings(main);
        settings.findViewById(R.id.tv_alert_setting).performClick();
        dialog().findViewById(R.id.notification_vibrate).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alert_Setting_Vibrate_Disable", prefs(main, "Alert_Setting").getString("Alert_Setting_Vibrate", null));
        assertEquals("Alert_Setting_Sound_Enable", prefs(main, "Alert_Setting").getString("Alert_Setting_Sound", null));

        settings.findViewById(R.id.tv_frist_screen_selection).performClick();
        // Item 2 is "Live Tracking". Confirming starts MainActivity again, which then starts
        // DemoClustering, as for this choice in MainScreenTest.
        pick(dialog(), 2);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Live Tracking", prefs(main, "FristScreenSelection").getString("FristScreen", null));
        MainActivity again = startNext(settings, MainActivity.class);
        assertEquals(DemoClustering.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordChecksTheFieldsAndTheCurrentPassword() {
        MainActivity main = openMain();
        Settting settings = openSettings(main);
        // The checks fire in this order: empty fields, then new and confirmation not matching,
        // then a wrong current password. Each failure shows a toast, and the session is kept.
        changePassword(settings, "", "", "");
        assertEquals("Please Enter User and Password", ShadowToast.getTextOfLatestToast());
        changePassword(settings, "secret", "new1", "new2");
        assertEquals("Not Match Confrom Password to New Password", ShadowToast.getTextOfLatestToast());
        changePassword(settings, "wrong", "new1", "new1");
        assertEquals("Current Password no Match", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs(main, "LoginSession").getString("User_id", null));

        changePassword(settings, "secret", "new1", "new1");
        Settting s = settings;
        // Waits until the server's answer appears in Respomse, then checks the toast, the started
        // Login and the cleared session.
        waitUntil(() -> s.Respomse != null && "Password Changed".equals(s.Respomse.get(0).getResponse()));
        assertEquals("Your Password Is Changed", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs(main, "LoginSession").getString("User_id", null));
        // Logging in with "new1" shows the server stored the new password.
        assertNotNull("the server does not take the new password", logIn("alice", "new1"));
    }

    @Test
    public void aPasswordChangeTheServerAnswersWithAnErrorKeepsTheSession() {
        MainActivity main = openMain();
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        Settting settings = openSettings(main);
        // Set, so that the answer's empty body shows when it has come.
        settings.Respomse = java.util.List.of();
        changePassword(settings, "secret", "new1", "new1");
        // Respomse going from the empty list to null shows the error answer has arrived; after it
        // there is no toast and the session stays.
        waitUntil(() -> settings.Respomse == null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs(main, "LoginSession").getString("User_id", null));
    }

    @Test
    public void thePasswordChangeSendsThePasswordsInTheRequestBodyNotInTheUrl() {
        // The call is built but not executed; only its method and URL are checked.
        okhttp3.Request request = ApiUtils.getUserService().ChangePassword("1", "secret", "new1").request();
        assertEquals("POST", request.method());
        assertFalse(request.url().toString().contains("secret") || request.url().toString().contains("new1"));
    }

    @Test
    public void theStartUpScreenChoiceOpensWithNoneSavedYet() {
        MainActivity main = openMain();
        prefs(main, "FristScreenSelection").edit().clear().commit();
        openSettings(main).findViewById(R.id.tv_frist_screen_selection).performClick();
        // With no choice saved, the dialog checks item 0.
        assertEquals(0, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void switchingOffLoggedInLogsOutAfterTheConfirmation() {
        MainActivity main = openMain();
        // A stored local alert lets the test see the logout clear the alert table.
        LocalAlertsTest.store(main, "A1", "RUN-1", "AC :on", LocalAlertsTest.stamp(System.currentTimeMillis()), "18.53", "73.8", "Road Four");
        Settting settings = openSettings(main);
        settings.findViewById(R.id.setting_switch_logout).performClick();
        AlertDialog confirm = dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Do you want logout ?..."));

        assertEquals("exit 0", untilExit(() -> press(confirm, DialogInterface.BUTTON_POSITIVE)));
        // Each of these five files must be empty after the confirmed logout.
        for (String name : new String[] {"LoginSession", "DashBoardItem", "Map_Setting", "Alert_Setting", "Port_Setting"}) {
            assertTrue(name, prefs(main, name).getAll().isEmpty());
        }
        assertTrue(new SqliteDataBaseForAlert(main, "AlertDataBase.db", null, 1).GetData().isEmpty());
        assertTrue(BackgroundAlertsTest.history().isEmpty());
        // The Login activity is the only restart recorded, as read from BackgroundAlertsTest.
        assertEquals(java.util.List.of(Login.class.getName()), BackgroundAlertsTest.restarts());
    }

    /** Opens the drawer item "Setting" as a user does. */
    static Settting openSettings(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        return startNext(main, Settting.class);
    }

    static void changePassword(Settting settings, String current, String next, String confirm) {
        settings.findViewById(R.id.tv_change_password).performClick();
        AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.et_change_old_password)).setText(current);
        ((TextView) dialog.findViewById(R.id.et_change_new_password)).setText(next);
        ((TextView) dialog.findViewById(R.id.et_change_confm_password)).setText(confirm);
        // press idles after the click, so the toast or request has started before the caller
        // checks.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps item i of the dialog's list. */
    static void pick(AlertDialog dialog, int i) {
        // Idling first lets the dialog lay out its list, so getChildAt(i) returns a view.
        idle();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    static SharedPreferences prefs(MainActivity main, String name) {
        return main.getSharedPreferences(name, 0);
    }
}
