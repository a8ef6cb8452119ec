/*
 * Checks that choosing "Confidential Policy" in the main screen's drawer swaps in the
 * Confidential_policy fragment, retitles the activity and loads the policy page into the shown
 * WebView.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class ConfidentialPolicyTest extends AppTestBase {

    @Test
    public void drawerItemShowsThePolicyPageInTheWebView() {
        MainActivity main = MainScreenTest.openMainScreen();
        MainScreenTest.select(main, "Confidential Policy");

        assertTrue(MainScreenTest.shownFragment(main) instanceof Confidential_policy);
        assertEquals("Confidential policy", main.getTitle().toString());
        WebView page = main.findViewById(R.id.wv_confidetly_policy);
        assertTrue(page.isShown());
        // The WebView shadow records the last URL handed to it, so this checks the address that
        // was requested, not the page's content.
        assertEquals("http://tracker-admin.example/android_api/confidentional.html", shadowOf(page).getLastLoadedUrl());
    }
}
