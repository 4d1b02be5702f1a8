/*
 * Tests the per-mode volume screen. open rebuilds the intent the main screen's launcher sends and
 * starts VolumeActivity from it; the tests then check the title, knob angles, dragging, reset and
 * back handling against AudioManager stream volumes and default SharedPreferences. A knob's angle
 * maps a stream level linearly, level / max × 269 + 46, so 0 sits at 46 degrees and the maximum at
 * 315. touch turns an angle around a knob's centre into screen coordinates, so drags are written
 * in degrees. The last test uses a bare RotatView to check clamping and the way round.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ModeSettingsLauncher;
import wdtc.com.app.equalizer.activity.VolumeActivity;
import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {
    // Streams in the order of VolumeActivity's knobs: music, call, system, ring, alarm, notification.
    static final int[] STREAMS = {3, 0, 1, 2, 4, 5};
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the per-mode levels under USER_<MODE>_MODE_<STREAM>_VOLUME_KEY keys, as the tests read
     * and write them.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Opens the settings of mode as the main screen's snackbar action does. */
    static VolumeActivity open(AppRun run, int mode) {
        // Mode 2 is outdoor and mode 3 meeting, going by the title and keys checked below; 1002 is
        // the request code. Robolectric records the start instead of launching, so the intent is
        // taken from the shadow and the activity built from it.
        ModeSettingsLauncher.open(run.activity, mode, 1002);
        Intent intent = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
    }

    static RotatView[] knobs(VolumeActivity a) {
        // Same order as STREAMS, so knobs(a)[i] shows stream STREAMS[i].
        return new RotatView[]{a.musicRotatView, a.callRotatView, a.systemRotatView, a.ringRotatView, a.alarmRotatView, a.notificationRotatView};
    }

    /** Sends a touch at angle degrees around the knob's centre (0 at the bottom, clockwise). */
    static void touch(RotatView v, int action, double angle) {
        // Radius is a third of the width, inside the view. Angle 0 gives (cx, cy + r), the bottom;
        // 90 gives (cx − r, cy), the left; 180 the top; so angles grow clockwise on screen.
        double r = Math.toRadians(angle), radius = v.getWidth() / 3.0;
        float x = (float) (v.getWidth() / 2.0 - radius * Math.sin(r));
        float y = (float) (v.getHeight() / 2.0 + radius * Math.cos(r));
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void outdoorTitleAndKnobsShowStoredLevels() {
        // Stored levels that differ per stream, so a knob showing another stream's level is caught.
        prefs.edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", 1).putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", 2)
                .putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", 3).putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", 6).commit();
        // Music and call are not stored here, so their knobs show the outdoor levels MusicService
        // already holds.
        VolumeActivity a = open(AppRun.start(), 2);
        assertEquals(app.getString(R.string.outdoor), ((TextView) a.findViewById(R.id.title_main_text)).getText().toString());
        float[] levels = {MusicService.outdoorModeMusicVolume, MusicService.outdoorModeCallVolume, MusicService.outdoorModeSystemVolume,
                MusicService.outdoorModeRingVolume, MusicService.outdoorModeAlarmVolume, MusicService.outdoorModeNotificationVolume};
        // Alarm 3 came from the preference, so stored values reach MusicService's statics.
        assertEquals(3f, MusicService.outdoorModeAlarmVolume, 0f);
        for (int i = 0; i < 6; i++) {
            // For example, alarm 3 of max m gives 3 / m × 269 + 46 degrees; a knob showing another
            // stream's level would miss by more than 0.01.
            assertEquals(levels[i] / audio.getStreamMaxVolume(STREAMS[i]) * 269F + 46F, knobs(a)[i].getDegree(), 0.01f);
        }
        // The level view's degree field follows the music knob.
        assertEquals(a.musicRotatView.getDegree(), a.musicLevelView.degree, 0f);
    }

    @Test
    public void draggingMusicKnobSetsStreamAndStoresOnLift() {
        VolumeActivity a = open(AppRun.start(), 2);
        RotatView knob = a.musicRotatView;
        assertTrue(knob.getWidth() > 0 && knob.getHeight() > 0);
        // Outdoor music is 12 of 15 (261.2 degrees); turning back 45 degrees gives 216.2, 9 of 15.
        touch(knob, MotionEvent.ACTION_DOWN, 180);
        // Moving from 180 to 135 turns the knob 45 degrees anticlockwise.
        touch(knob, MotionEvent.ACTION_MOVE, 135);
        assertEquals(216.2f, knob.getDegree(), 0.01f);
        // The level is read back from the angle, (216.2 − 46) / 269 × 15 ≈ 9.49, giving 9, and
        // applied to both the stream and the static.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9f, MusicService.outdoorModeMusicVolume, 0f);
        assertEquals(216.2f, a.musicLevelView.degree, 0.01f);
        touch(knob, MotionEvent.ACTION_UP, 135);
        // The preference is checked only after ACTION_UP.
        assertEquals(9, prefs.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));
    }

    @Test
    public void resetRestoresModePercentages() {
        // Reset targets in STREAMS order; expected uses integer division, e.g. music 15 × 85 / 100
        // = 12.
        int[] percent = {85, 75, 70, 70, 70, 70};
        String[] keys = {"MUSIC", "CALL", "SYSTEM", "RING", "ALARM", "NOFICATION"};
        // Non-default stored values, so the checks fail unless reset overwrites them.
        prefs.edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", 1).putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", 3).commit();
        AppRun run = AppRun.start();
        VolumeActivity a = open(run, 2);
        // Every stream is first set to 1, so reset must change the live volumes too.
        for (int stream : STREAMS) audio.setStreamVolume(stream, 1, 0);
        a.findViewById(R.id.tv_reset).performClick();
        for (int i = 0; i < 6; i++) {
            int expected = audio.getStreamMaxVolume(STREAMS[i]) * percent[i] / 100;
            assertEquals(keys[i], expected, audio.getStreamVolume(STREAMS[i]));
            assertEquals(keys[i], expected, prefs.getInt("USER_OUTDOOR_MODE_" + keys[i] + "_VOLUME_KEY", -1));
            assertEquals(keys[i], (float) expected / audio.getStreamMaxVolume(STREAMS[i]) * 269F + 46F, knobs(a)[i].getDegree(), 0.01f);
        }
        // Meeting mode resets its notification level to 0, overwriting the stored 3.
        open(run, 3).findViewById(R.id.tv_reset).performClick();
        assertEquals(0, prefs.getInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", -1));
    }

    @Test
    public void backButtonAndBackKeyReturnOk() {
        AppRun run = AppRun.start();
        VolumeActivity a = open(run, 2);
        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        VolumeActivity b = open(run, 2);
        // The back key is sent as a down/up pair.
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void noModeToastsAndFinishes() {
        // An intent with no mode toasts and finishes at once.
        VolumeActivity a = Robolectric.buildActivity(VolumeActivity.class, new Intent(app, VolumeActivity.class)).setup().get();
        assertEquals("please select a volume mode!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void knobKeepsOutOfDeadZoneAndTakesShortWayRound() {
        // A bare knob in a FrameLayout, laid out at 300 by 300, so touch works around centre 150
        // with radius 100.
        RotatView knob = new RotatView(app);
        new FrameLayout(app).addView(knob);
        knob.layout(0, 0, 300, 300);
        // With arc 45 the usable range is 45 to 315; getDeta_degree gives the place in it, e.g.
        // (180 − 45) / (315 − 45) = 0.5, while 10 clamps to 45 (0) and 350 to 315 (1).
        knob.setArc(45);
        knob.setDegree(10);
        assertEquals(45f, knob.getDegree(), 0f);
        assertEquals(0f, knob.getDeta_degree(), 0f);
        knob.setDegree(180);
        assertEquals(0.5f, knob.getDeta_degree(), 0f);
        knob.setDegree(350);
        assertEquals(315f, knob.getDegree(), 0f);
        assertEquals(1f, knob.getDeta_degree(), 0f);
        // Crossing the bottom from 350 to 10 is 20 degrees clockwise, not 340 back.
        knob.setDegree(300);
        touch(knob, MotionEvent.ACTION_DOWN, 350);
        touch(knob, MotionEvent.ACTION_MOVE, 10);
        // From 300, the 20-degree clockwise turn reaches 320, which clamps to 315.
        assertEquals(315f, knob.getDegree(), 0.01f);
    }
}
