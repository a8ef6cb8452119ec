package rentatec.unitrackadmin_com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import trackingserver.TrackingServer;

/**
 * The start: does the host's part and no more. Starts the tracking-server stand-in with the
 * sample data of stubs/server/ on a free loopback port, points the app at it and opens the
 * launcher activity Login in Robolectric. With -Duser=NAME -Dpassword=PASS it logs in as a user
 * would and opens the screen that the app starts next. The screen is written to target/start.png
 * and its visible texts to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TrackingServer server = TrackingServer.start(Paths.get("stubs/server/data"), 0);
        System.setProperty("unitrack.base_url", "http://127.0.0.1:" + server.port() + "/android_api/");
        Activity shown = Robolectric.buildActivity(Login.class).setup().get();
        String user = System.getProperty("user");
        if (user != null) {
            ((TextView) shown.findViewById(R.id.editText_Email)).setText(user);
            ((TextView) shown.findViewById(R.id.editText_Password)).setText(System.getProperty("password", ""));
            shown.findViewById(R.id.button_login).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                idle();
                next = shadowOf(shown).getNextStartedActivity();
            }
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        for (int i = 0; i < 40; i++) {
            idle();
            if (i == 20) {
                // stays on the screen for 11 s, so the screens' 10-s refresh has run once
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            }
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " (target/start.png)");
        printTexts(root);
        server.stop();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
