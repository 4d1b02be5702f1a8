/*
 * Tests MusicService on its own, mostly started with the same intent MainActivity sends, and reads
 * what it posts through the NotificationManager shadow under id 3. Covers the ongoing
 * notification's text and buttons, saving state on destroy and restoring it in a new instance, an
 * older instance stopping when a newer one starts, releasing effects on stop, the
 * enable_notification preference, and the stream volumes each mode reads from preferences.
 * Notification clicks are replayed by inflating the notification's RemoteViews, clicking a view
 * and handing the service intent it starts back to the service.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the service the way MainActivity does. */
    private ServiceController<MusicService> start() {
        // The start id is 1 here; replayed notification clicks use 2.
        return Robolectric.buildService(MusicService.class, new Intent(app, MusicService.class)).create().startCommand(0, 1);
    }

    private Notification notification() {
        return shadowOf(nm).getNotification(3);
    }

    private View notificationView() {
        // apply inflates the RemoteViews into a real view tree, so its views can be found, read
        // and clicked.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** Clicks a view of the notification and hands the service intent it sends to the service. */
    private void click(ServiceController<MusicService> service, int id) {
        notificationView().findViewById(id).performClick();
        // Robolectric only records the service start caused by the click, so the recorded intent
        // is passed to onStartCommand by hand.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    }

    private boolean sent(String action) {
        // getBroadcastIntents holds every broadcast sent during this test, so a match anywhere
        // counts.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartShowsPresetAndStrengthsInOngoingNotification() {
        String pkg = app.getPackageName();
        // Strengths are stored under the package name plus a suffix; 300 and 700 appear in the
        // notification as 30% and 70%.
        prefs.edit().putInt(pkg + "bstor", 300).putInt(pkg + "virturalizer", 700).commit();
        AppRun run = AppRun.start();
        TabLayout tabs = run.activity.findViewById(R.id.tabs);
        // The expected preset is whatever tab the screen selected at startup.
        String preset = tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        TextView text = notificationView().findViewById(R.id.notification_context);
        assertEquals("Equalizer:" + preset + "\nBass:30%\n3D:70%", text.getText().toString());
    }

    @Test
    public void newInstanceRestoresWhatThePreviousOneSavedOnDestroy() {
        ServiceController<MusicService> first = start();
        MusicService.ControlBinder binder = first.get().binder;
        // The band level is set in millibels and read back as 6, so the getter returns whole dB.
        binder.setBandLevel(1, 600);
        binder.setBassStrength(300);
        binder.setVirtualizerStrength(700);
        binder.setEqEnabled(false);
        // Sleep mode is stored as volume mode 4 and must survive into the new instance.
        binder.applySleepMode();
        MusicService.visualizerIndex = 5;
        first.destroy();
        MusicService.visualizerIndex = 3; // a new process starts with the field's default

        MusicService second = start().get();
        assertEquals(6, second.binder.getBandLevel(1));
        assertEquals(300f, second.binder.getBassStrength(), 0);
        assertEquals(700f, second.binder.getVirtualizerStrength(), 0);
        assertFalse(second.binder.isEqOn());
        assertNull(second.equalizer);
        assertEquals(4, second.binder.getVolumeMode());
        // The new instance sets the static index back to the saved 5, not the default just put in
        // place.
        assertEquals(5, MusicService.visualizerIndex);
    }

    @Test
    public void notificationSwitchTogglesEffectsAndCloseStopsService() {
        ServiceController<MusicService> controller = start();
        MusicService service = controller.get();
        assertTrue(service.eqOn);
        // Each switch click toggles effects; turning them off releases the equalizer and bass
        // boost and changes the switch icon to eq_close_off_2.
        click(controller, R.id.eq_switch);
        assertFalse(service.eqOn);
        assertNull(service.equalizer);
        assertNull(service.bassBoost);
        ImageView icon = notificationView().findViewById(R.id.eq_switch);
        assertEquals(R.drawable.eq_close_off_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(controller, R.id.eq_switch);
        assertTrue(service.eqOn);
        assertNotNull(service.equalizer);

        // Close releases the effects, broadcasts the et_te action and makes the service stop
        // itself.
        click(controller, R.id.close);
        assertNull(service.equalizer);
        assertNull(service.virtualizer);
        assertTrue(sent("bass.eq.music.player.theme.et_te"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void newerInstanceMakesTheOlderOneReleaseAndStop() {
        MusicService older = start().get();
        assertNotNull(older.equalizer);
        MusicService newer = start().get();
        // The older instance releases and stops only after the main looper has run.
        AppRun.idle();
        assertNull(older.equalizer);
        assertTrue(shadowOf(older).isStoppedBySelf());
        assertFalse(shadowOf(newer).isStoppedBySelf());
        assertNotNull(newer.equalizer);
    }

    @Test
    public void stoppedServiceReleasesEffectsAndLeavesNoWatcherOrPreferenceListener() throws Exception {
        ServiceController<MusicService> controller = start();
        MusicService service = controller.get();
        // References are kept before destroy so the released objects themselves can be checked
        // afterwards.
        AudioEffect[] effects = {service.equalizer, service.bassBoost, service.virtualizer};
        Notification shown = service.notification;
        controller.destroy();
        for (AudioEffect effect : effects) {
            // A released effect no longer answers.
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
        // The watcher thread must end within two seconds of destroy.
        service.watcher.join(2000);
        assertFalse(service.watcher.isAlive());
        // A preference change after destroy must not rebuild the notification, so the same object
        // stays in place.
        prefs.edit().putBoolean("enable_notification", true).commit();
        assertSame(shown, service.notification);
    }

    @Test
    public void notificationPreferenceHidesAndShowsNotification() {
        MusicService service = start().get();
        assertNotNull(notification());
        // Turning the preference off removes the notification and takes the service out of the
        // foreground; turning it on posts it again.
        prefs.edit().putBoolean("enable_notification", false).commit();
        assertNull(notification());
        assertTrue(shadowOf(service).isForegroundStopped());
        prefs.edit().putBoolean("enable_notification", true).commit();
        assertNotNull(notification());
    }

    @Test
    public void eachModeSetsItsSixStreamVolumesAndIsStored() {
        // A mode's index equals its volume mode number; key names are used exactly as the
        // preferences spell them.
        String[] modes = {"NORMAL", "MUSIC", "OUTDOOR", "MEETING", "SLEEP", "MUTE"};
        String[] keys = {"MUSIC", "CALL", "SYSTEM", "NOFICATION", "RING", "ALARM"};
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM,
                AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
        SharedPreferences.Editor edit = prefs.edit();
        for (int m = 0; m < 6; m++) {
            for (int k = 0; k < 6; k++) {
                // (m + k) % 6 + 1 gives values from 1 to 6 that differ along every row and column,
                // so a mode reading the wrong mode or stream fails; MUSIC with CALL stores (1 + 1)
                // % 6 + 1 = 3.
                edit.putInt("USER_" + modes[m] + "_MODE_" + keys[k] + "_VOLUME_KEY", (m + k) % 6 + 1);
            }
        }
        edit.commit();
        // The preferences are committed before the service starts, so the service can pick up the
        // stored volumes.
        MusicService.ControlBinder b = start().get().binder;
        Runnable[] apply = {b::applyNormalMode, b::applyMusicMode, b::applyOutdoorMode, b::applyMeetingMode,
                b::applySleepMode, b::applyMuteMode};
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int m = 0; m < 6; m++) {
            apply[m].run();
            for (int k = 0; k < 6; k++) {
                assertEquals(modes[m] + " " + keys[k], (m + k) % 6 + 1, audio.getStreamVolume(streams[k]));
            }
            assertEquals(m, b.getVolumeMode());
            // Each mode is also saved under the package name plus volume_mode.
            assertEquals(m, prefs.getInt(app.getPackageName() + "volume_mode", -1));
        }
    }
}
