/*
 * Tests the playback screen, opened from RUN-1's vehicle detail, against the reports that
 * reports() supplies. It covers the drawn track and markers, the animated replay with play, pause
 * and resume, the check on the date range, the speed spinner's new fetch, and a failed fetch. The
 * animation becomes repeatable by pausing ShadowChoreographer and moving the main looper on in 10
 * ms steps through advance. openPlayback clears the static speed before it opens the screen.
 * pickStart fills the start date dialog, and millisBetween compares two date labels. The map
 * helpers come from VehicleDetailTest.
 */
package rentatec.unitrackadmin_com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rentatec.unitrackadmin_com.VehicleDetailTest.assertAt;
import static rentatec.unitrackadmin_com.VehicleDetailTest.drawable;
import static rentatec.unitrackadmin_com.VehicleDetailTest.hasIcon;
import static rentatec.unitrackadmin_com.VehicleDetailTest.lines;
import static rentatec.unitrackadmin_com.VehicleDetailTest.map;
import static rentatec.unitrackadmin_com.VehicleDetailTest.markers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Job 8: playback of a vehicle's track. */
public class PlaybackTest extends AppTestBase {
    /** RUN-1 drives north and stops twice: at 18.51 (two reports) and at 18.53. */
    @Override
    String reports() {
        // HEADER and every report from "A2," onward are kept, so only A1's rows change. The fifth
        // column holds speeds 40, 0, 0, 30, 0, 20, 45, which makes the zero-speed rows fall at
        // 18.51 twice and at 18.53 once.
        return HEADER
                + "A1,14,18.50,73.80,40,on,off,off,on,on,ON,50,Road One\n"
                + "A1,12,18.51,73.80,0,on,off,off,on,on,ON,50,Stop One\n"
                + "A1,11,18.51,73.80,0,on,off,off,on,on,ON,50,Stop One\n"
                + "A1,9,18.52,73.80,30,on,off,off,on,on,ON,49,Road Two\n"
                + "A1,7,18.53,73.80,0,on,off,off,on,on,ON,49,Stop Two\n"
                + "A1,5,18.54,73.80,20,on,on,off,on,on,ON,48,Road Three\n"
                + "A1,2,18.55,73.80,45,on,on,off,on,on,ON,47,Road Four\n"
                + REPORTS.substring(REPORTS.indexOf("A2,"));
    }

    @Test
    public void theTrackIsDrawnAndPlayedPointByPoint() throws Exception {
        Playback playback = openPlayback();
        GoogleMap map = map(playback, R.id.vichele_status_map);
        // Four markers are expected: start flag, end flag and one per stop. The two reports at
        // 18.51 make a single stop marker.
        waitUntil(() -> markers(map).size() >= 4);
        List<Marker> marks = markers(map);
        assertEquals(4, marks.size());
        assertAt(18.50, 73.80, marks.get(0).getPosition());
        assertTrue(hasIcon(marks.get(0), drawable(playback, R.drawable.green_flag)));
        assertAt(18.55, 73.80, marks.get(1).getPosition());
        assertTrue(hasIcon(marks.get(1), drawable(playback, R.drawable.end_flag)));
        assertAt(18.51, 73.80, marks.get(2).getPosition());   // stop 1
        assertAt(18.53, 73.80, marks.get(3).getPosition());   // stop 2
        List<LatLng> track = lines(map).get(0).getPoints();
        double[] lats = {18.50, 18.51, 18.51, 18.52, 18.53, 18.54, 18.55};
        // Seven points, one for each report, including both reports at 18.51.
        assertEquals(lats.length, track.size());   // the line runs along the track alone
        for (int i = 0; i < lats.length; i++) {
            assertAt(lats[i], 73.80, track.get(i));
        }

        ShadowChoreographer.setPaused(true);   // animation frames only when the clock moves
        TextView date = playback.findViewById(R.id.plaback_view_date);
        TextView speed = playback.findViewById(R.id.plaback_view_km);
        TextView button = playback.findViewById(R.id.tv_btn_play);
        View play = playback.findViewById(R.id.btn_playback_play);
        play.performClick();
        advance(50);   // the first tick, once the pending frame has run
        assertEquals("Pause", button.getText().toString());
        assertEquals("40 Km/hr", speed.getText().toString());
        String first = date.getText().toString();
        // The vehicle marker comes fifth, added after the four fixed markers once play begins.
        Marker vehicle = markers(map).get(4);
        advance(500);
        double halfway = vehicle.getPosition().latitude;
        // 550 ms into the first segment, from 18.50 to 18.51, the marker lies strictly between the
        // two ends, so it glides rather than jumping.
        assertTrue(halfway > 18.501 && halfway < 18.509);

        play.performClick();   // Pause: the marker and the labels stay
        assertEquals("Resume", button.getText().toString());
        advance(3000);
        // A delta of 0: while paused, the marker must not move at all across 3000 ms.
        assertEquals(halfway, vehicle.getPosition().latitude, 0);
        assertEquals(first, date.getText().toString());

        play.performClick();   // Resume: on to the next point
        assertEquals("Pause", button.getText().toString());
        advance(1100);
        assertAt(18.51, 73.80, vehicle.getPosition());
        assertEquals("0 Km/hr", speed.getText().toString());
        // When the marker reaches the second point, the date label has moved exactly 2 * 60_000 ms
        // past the value it had at the first tick.
        assertEquals(2 * 60_000, millisBetween(first, date.getText().toString()));
        advance(6000);         // to the end: the last segment starts at the fifth point
        assertEquals("Play", button.getText().toString());
        // At the end the button reads "Play" again and the speed label reads 20, not the last
        // report's 45.
        assertEquals("20 Km/hr", speed.getText().toString());
        assertAt(18.55, 73.80, vehicle.getPosition());

        // The speed spinner fetches again: at 20X the server sends every fifth report and the last.
        ShadowChoreographer.setPaused(false);
        advance(50);   // lets the frame that was due while paused run
        ((Spinner) playback.findViewById(R.id.playback_spinner_speed)).setSelection(1);
        // At 20X the seven reports reduce to indices 0 and 5 plus the last (6): three track
        // points, and only the start and end markers because no stop is left.
        waitUntil(() -> markers(map).size() == 2);
        assertEquals(2, markers(map).size());
        assertEquals(3, lines(map).get(0).getPoints().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the stop markers' numbers are drawn
    public void aStartAfterTheEndIsRefusedAndAValidRangeFetchesAgain() throws Exception {
        Playback playback = openPlayback();
        GoogleMap map = map(playback, R.id.vichele_status_map);
        waitUntil(() -> markers(map).size() >= 4);
        Marker before = markers(map).get(0);
        TextView start = playback.findViewById(R.id.playback_start_date);
        Calendar day = Calendar.getInstance();

        // Tomorrow as the start date falls after the end date, so the screen must refuse it before
        // making any request.
        day.add(Calendar.DATE, 1);
        pickStart(playback, day);
        // The start label uses yyyy-M-d, with no zero padding.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), start.getText().toString());
        playback.findViewById(R.id.playback_distance).performClick();
        idle();
        assertEquals("Start Date Is GretterThen EndDate", ShadowToast.getTextOfLatestToast());
        assertEquals(4, markers(map).size());
        // The check uses identity: the very same marker object shows the map was neither cleared
        // nor redrawn.
        assertTrue(markers(map).get(0) == before);   // no new fetch, map untouched

        // Two days back from tomorrow is yesterday. The time of 00:05 is set through the time
        // dialog that the date dialog's time_set button opens.
        day.add(Calendar.DATE, -2);
        Dialog picker = pickStart(playback, day);
        picker.findViewById(R.id.time_set).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time label has no padding either, so 0 hours and 5 minutes read "0:5".
        assertEquals("0:5", ((TextView) playback.findViewById(R.id.playback_start_time)).getText().toString());
        playback.findViewById(R.id.playback_distance).performClick();
        // A new first marker object marks the second fetch; there are four markers again because
        // the range still covers both stops.
        waitUntil(() -> markers(map).size() == 4 && markers(map).get(0) != before);
        assertNotSame(before, markers(map).get(0));
        assertEquals(4, markers(map).size());
        // The stop icons must equal what GetBitmapMarker draws for 1 and 2, so the new fetch
        // numbers its stops from 1.
        assertTrue(hasIcon(markers(map).get(2), playback.GetBitmapMarker(1)));   // numbered from 1 again
        assertTrue(hasIcon(markers(map).get(3), playback.GetBitmapMarker(2)));
        // Only the refused range showed a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aNewSpeedDuringTheReplayEndsItAndDrawsTheNewTrack() {
        Playback playback = openPlayback();
        GoogleMap map = map(playback, R.id.vichele_status_map);
        waitUntil(() -> markers(map).size() >= 4);
        // Frames are paused so that the spinner change lands right after the first replay tick.
        ShadowChoreographer.setPaused(true);
        playback.findViewById(R.id.btn_playback_play).performClick();
        advance(50);
        ((Spinner) playback.findViewById(R.id.playback_spinner_speed)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a tick before the new track
        ShadowChoreographer.setPaused(false);
        advance(50);
        waitUntil(() -> markers(map).size() == 2);
        assertEquals(2, markers(map).size());
        // The new fetch ends the replay: the button reads "Play" again and only the two end
        // markers remain.
        assertEquals("Play", ((TextView) playback.findViewById(R.id.tv_btn_play)).getText().toString());
    }

    @Test
    public void aFailedFetchEndsTheProgressWithAMessage() {
        Playback playback = openPlayback();
        waitUntil(() -> markers(map(playback, R.id.vichele_status_map)).size() >= 4);
        // With the test server stopped, the next fetch cannot connect.
        server.stop();
        playback.findViewById(R.id.playback_distance).performClick();
        View progress = playback.findViewById(R.id.progress_bar);
        // On failure the progress bar must be hidden again, not left spinning.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }

    /** Opens RUN-1 from the vehicle status list and taps its playback button. */
    static Playback openPlayback() {
        // As in a new process: the speed a test before chose (a static field) would otherwise
        // go with the map's opening fetch and race the spinner's 1X fetch.
        Playback.Speed_mode = null;
        MainActivity main = openMain();
        StatusItemList detail = VehicleDetailTest.openVehicle(main, "RUN-1");
        detail.findViewById(R.id.layout_playback).performClick();
        // startNext returns the Playback activity that the detail screen started.
        return startNext(detail, Playback.class);
    }

    static Dialog pickStart(Playback playback, Calendar day) {
        // Opens the start date dialog and sets its picker. The dialog is returned still open, so
        // the caller can go on to its time button. Calendar.MONTH is zero-based, as updateDate
        // expects.
        playback.findViewById(R.id.linnear_start_time_day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        return dialog;
    }

    /** Moves the clock on frame by frame, so the screen's frames and the replay's ticks interleave. */
    static void advance(long millis) {
        // Steps run at t = 0, 10, 20 and so on, while t is below millis: 50 gives five steps, but
        // 55 gives six, or 60 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static long millisBetween(String from, String to) throws Exception {
        // Both labels must match yyyy-MM-dd HH:mm:ss, or parse throws; the result is to minus
        // from, in milliseconds.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.parse(to).getTime() - f.parse(from).getTime();
    }
}
