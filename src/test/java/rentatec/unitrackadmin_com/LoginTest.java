/*
 * Tests the login activity. A valid log-in saves session preferences, stores a four-vehicle
 * snapshot in the alert database and starts the main screen. Empty fields, a wrong password and an
 * error answer each show a message and start nothing. Another test builds the login request
 * through the service interface and checks that it is a POST with no password in the URL. The last
 * checks that a saved session skips the form.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LoginTest extends AppTestBase {

    @Test
    public void logInSavesTheSessionStoresTheSnapshotAndOpensTheMainScreen() {
        // setup runs create, start and resume, so the form is ready for input.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Email)).setText("alice");
        ((TextView) login.findViewById(R.id.editText_Password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        // The snapshot reaching four rows marks the end of the log-in's background work; only then
        // are the started activity and the preferences read.
        waitUntil(() -> new SqliteDataBaseForAlert(login, "AlertDataBase.db", null, 1).GetData().size() == 4);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences session = login.getSharedPreferences("LoginSession", 0);
        assertEquals("1", session.getString("User_id", null));
        assertEquals("alice", session.getString("User_Email", null));
        // Log-in also seeds the first-screen choice and the GPS port setting.
        assertEquals("default", login.getSharedPreferences("FristScreenSelection", 0).getString("FristScreen", null));
        assertEquals("true", login.getSharedPreferences("Port_Setting", 0).getString("Port_Enable_Gps", null));
        List<AlertData> stored = new SqliteDataBaseForAlert(login, "AlertDataBase.db", null, 1).GetData();
        // The first stored row is A1, with its AC, status and latitude as sent.
        assertEquals("A1", stored.get(0).getAsset_id());
        assertEquals("on", stored.get(0).getAlert_ac());
        assertEquals("3", stored.get(0).getAlert_vehicle_status());
        assertEquals("18.53", stored.get(0).getAlet_lat());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheirMessages() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        idle();
        // Messages keep the app's own spacing and spelling, and contains compares them exactly.
        assertTrue(texts(login.getWindow().getDecorView()).contains("User Name Is  requierd !!!"));

        ((TextView) login.findViewById(R.id.editText_Email)).setText("alice");
        login.findViewById(R.id.button_login).performClick();
        idle();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Password  Is  requierd"));

        ((TextView) login.findViewById(R.id.editText_Password)).setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains("Please Check User name and Password"));
        assertTrue(texts(login.getWindow().getDecorView()).contains("Please Check User name and Password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed log-in saves no session.
        assertNull(login.getSharedPreferences("LoginSession", 0).getString("User_id", null));
    }

    @Test
    public void anErrorAnswerToTheLogInShowsThatItFailed() {
        // Under the /missing/ base path the log-in request gets an error answer instead of a user.
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/missing/");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_Email)).setText("alice");
        ((TextView) login.findViewById(R.id.editText_Password)).setText("secret");
        login.findViewById(R.id.button_login).performClick();
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains("Please Check User name and Password"));
        assertTrue(texts(login.getWindow().getDecorView()).contains("Please Check User name and Password"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theLogInSendsThePasswordInTheRequestBodyNotInTheUrl() {
        // request() builds the HTTP request without sending it.
        okhttp3.Request request = ApiUtils.getUserService().login("alice", "secret").request();
        assertEquals("POST", request.method());
        assertFalse(request.url().toString().contains("secret"));
    }

    @Test
    public void aSavedSessionGoesStraightToTheMainScreen() {
        logIn("alice", "secret");
        // After logIn has saved a session, a fresh Login forwards to the main screen with no
        // input.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
