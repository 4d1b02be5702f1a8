/*
 * Drives the main screen against a real MusicService started through AppRun, checking that user
 * actions reach the service's effects, stream volumes and preferences, and that service changes
 * and broadcasts come back to the screen. Each test gets a newly started app from the @Before
 * method. The helpers drag a SeekBar through its own listener, click a view by id and read a
 * TextView's text. Drags and clicks idle the main looper afterwards so the screen's delayed work
 * has run before anything is asserted.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import wdtc.com.app.equalizer.fragment.EqualizerFragment;
import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppRun run;
    private EqualizerFragment screen;
    private AudioManager audio;

    @Before
    public void start() {
        // The fragment and the AudioManager are taken from the same run, so screen and service
        // checks refer to one service instance.
        run = AppRun.start();
        screen = run.activity.fragment;
        audio = run.service.audioManager;
    }

    /** A user drag: touch, move to progress, release. */
    private static void drag(SeekBar bar, int progress) {
        // The start and stop calls bracket setProgress so that the screen's listener sees the
        // change as a complete user gesture.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        AppRun.idle();
    }

    private void click(int id) {
        run.activity.findViewById(id).performClick();
        AppRun.idle();
    }

    private String text(int id) {
        return ((TextView) run.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void draggingBandSetsServiceEqualizerAndShowsLevel() {
        // Band bars are offset by 15, so progress 20 is +5 dB; the service stores it as 500
        // millibels, and the label shows "+5".
        drag(screen.seekbars[3], 15 + 5);
        assertEquals(500, run.service.equalizer.getBandLevel((short) 3));
        assertEquals("+5", text(R.id.eq4_val));
    }

    @Test
    public void presetTabsMoveBarsAndUnmatchedLevelsSelectOneUserTab() {
        TabLayout tabs = run.activity.findViewById(R.id.tabs);
        // Selecting a tab is done by clicking its view, as a user would, and the looper is idled
        // so the tab's work is finished before checking.
        tabs.getTabAt(9).view.performClick(); // Rock
        AppRun.idle();
        // Rock's level for each band in dB: bar progress is 15 + level, and the equalizer holds
        // level × 100, so band 0 reads 20 and 500.
        int[] rock = {5, 3, -1, 3, 5};
        for (int i = 0; i < 5; i++) {
            assertEquals(15 + rock[i], screen.seekbars[i].getProgress());
            assertEquals(rock[i] * 100, run.service.equalizer.getBandLevel((short) i));
        }
        // A drag that matches no preset adds an eleventh tab labelled with the user string at
        // index 10 and selects it; the second drag reuses that tab rather than adding another.
        drag(screen.seekbars[0], 15 + 7);
        assertEquals(11, tabs.getTabCount());
        assertEquals(run.activity.getString(R.string.user), tabs.getTabAt(10).getText().toString());
        assertEquals(10, tabs.getSelectedTabPosition());
        drag(screen.seekbars[1], 15 + 8);
        assertEquals(11, tabs.getTabCount());
        assertEquals(10, tabs.getSelectedTabPosition());
        // Picking a preset again drops the user tab.
        tabs.getTabAt(3).view.performClick();
        AppRun.idle();
        assertEquals(10, tabs.getTabCount());
        // After tab 3 is picked, band 0 is back at 0.
        assertEquals(0, run.service.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void bassAnd3dBarsSetEffectStrengths() {
        // Each drag goes straight to the service's effect strength, while the labels show scaled
        // numbers: 800 shows as 12 and 200 as 3.
        drag(run.activity.findViewById(R.id.seekbar_bass), 800);
        drag(run.activity.findViewById(R.id.seekbar_3d), 200);
        assertEquals(800, run.service.bassBoost.getRoundedStrength());
        assertEquals(200, run.service.virtualizer.getRoundedStrength());
        assertEquals("12", text(R.id.bass_val));
        assertEquals("3", text(R.id.d3_val));
    }

    @Test
    public void titleEqIconTurnsEffectsOffAndBackIconFinishes() {
        // The first click turns effects off: the service's equalizer is released to null, band and
        // bass bars are disabled and the icon shows eq_close_off; the second click brings them
        // back.
        click(R.id.iv_eq_close);
        assertFalse(run.service.eqOn);
        assertNull(run.service.equalizer);
        assertFalse(screen.seekbars[2].isEnabled());
        assertFalse(screen.bassSeekBar.isEnabled());
        ImageView icon = run.activity.findViewById(R.id.iv_eq_close);
        assertEquals(R.drawable.eq_close_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(R.id.iv_eq_close);
        assertTrue(run.service.eqOn);
        assertTrue(screen.seekbars[2].isEnabled());
        // The back icon finishes the activity, and the activity is then driven through pause, stop
        // and destroy.
        click(R.id.ico_back);
        assertTrue(run.activity.isFinishing());
        // Closing the screen drops its receivers; only the service's two stay.
        run.activityController.pause().stop().destroy();
        // The two receivers left are registered by the service, which outlives the destroyed
        // screen.
        assertEquals(2, shadowOf(run.activity.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void tappingSoundModeAppliesItsVolumesAndTappingAgainCancelsModes() {
        // Music mode is volume mode 1; it sets music to 70% and ring to 45% of each stream's
        // maximum, with integer division, so a maximum of 15 gives 15 × 70 / 100 = 10.
        click(R.id.music_layout);
        int maxMusic = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int maxRing = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        assertEquals(maxMusic * 70 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(maxRing * 45 / 100, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(1, run.service.volumeMode);
        assertEquals(maxMusic * 70 / 100, screen.balanceSeekBar.getProgress());
        // Tapping the active mode again cancels it: the mode becomes −1 and both streams go to
        // half their maximum.
        click(R.id.music_layout);
        assertEquals(maxMusic / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(maxRing / 2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(-1, run.service.volumeMode);
    }

    @Test
    public void balanceBarSetsMusicVolumeAndStoresItForCurrentMode() {
        // The outdoor mode is selected first, so the balance drag sets the music volume and also
        // saves it under that mode's preference key and static field.
        click(R.id.ourdor_layout);
        drag(screen.balanceSeekBar, 4);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("4", text(R.id.volume_value));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(run.activity).getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));
        assertEquals(4f, MusicService.outdoorModeMusicVolume, 0f);
    }

    @Test
    public void playerBroadcastShowsTrackAndPlaySendsMediaKey() {
        // A metachanged broadcast from any player updates both track labels on the screen.
        run.activity.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band"));
        AppRun.idle();
        assertEquals("Song", text(R.id.track_name));
        assertEquals("Band", text(R.id.track_artist));
        // A player that sends no title keeps the one shown.
        run.activity.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("artist", "Other"));
        AppRun.idle();
        assertEquals("Song", text(R.id.track_name));
        assertEquals("Other", text(R.id.track_artist));
        // A player is known now, so play sends the play/pause key instead of opening one.
        click(R.id.playbtn);
        // The media key is sent through the activity's own AudioManager, so that is the shadow
        // whose dispatched keys are read.
        AudioManager screenAudio = run.activity.getSystemService(AudioManager.class);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, shadowOf(screenAudio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
    }

    @Test
    public void playWithNothingPlayingOpensPlayerOrToastsWhenNone() {
        // With no track known, play starts an activity with the MUSIC_PLAYER action.
        click(R.id.playbtn);
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(run.activity).getNextStartedActivity().getAction());
        // checkActivities(true) makes starts fail when no activity can handle the intent, so the
        // second tap shows the can't-open toast instead.
        shadowOf(run.activity.getApplication()).checkActivities(true);
        click(R.id.playbtn);
        assertEquals(run.activity.getString(R.string.can_not_open_musicplayer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visualizerCaptureMovesLevelMeters() {
        // Both the AudioManager shadow and the service's static flag must say music is active
        // before the state-change broadcast is sent.
        shadowOf(audio).setIsMusicActive(true);
        MusicService.musicActive = true;
        run.activity.sendBroadcast(new Intent("bass.eq.music.player.theme.sound_state_change"));
        AppRun.idle();
        // The device captures 1024 bytes; Robolectric's Visualizer starts with none.
        Visualizer visualizer = run.service.visualizer;
        // Visualizer only accepts a new capture size while it is disabled, so it is turned off,
        // resized to 64 and turned back on.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(64);
        visualizer.setEnabled(true);
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] wave) {
                for (int i = 0; i < wave.length; i++) {
                    // The first half of every capture holds 192 and the rest holds 0; with that
                    // input the left meter ends at 7 and the right meter at 15.
                    wave[i] = (byte) (i < wave.length / 2 ? 192 : 0);
                }
                return 0;
            }
        });
        AppRun.idle();
        assertEquals(7, screen.leftVisualizer.level);
        assertEquals(15, screen.rightVisualizer.level);
        // Music stops again, so the service's watcher threads have nothing to report after the test.
        shadowOf(audio).setIsMusicActive(false);
        MusicService.musicActive = false;
    }

    @Test
    public void volumeKeysAndModeSettingsResultMoveBalanceBar() {
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // One volume-down key lowers the music stream by one step, and the balance bar and volume
        // label follow it.
        run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume - 1, screen.balanceSeekBar.getProgress());
        assertEquals(String.valueOf(volume - 1), text(R.id.volume_value));
        // The mode's snack bar opens the mode settings; their result brings the new volume.
        click(R.id.sleep_layout);
        TextView action = run.activity.findViewById(com.google.android.material.R.id.snackbar_action);
        // The snack bar's action text is checked to have a colour other than the accent colour.
        assertNotEquals(run.activity.getColor(R.color.colorAccent), action.getCurrentTextColor());
        action.performClick();
        Intent settings = shadowOf(run.activity).getNextStartedActivity();
        // Sleep mode reaches the mode settings as volume_mode 4.
        assertEquals(4, settings.getIntExtra("volume_mode", -1));
        // The volume changes outside the screen before the result arrives, so the bar can only
        // show 9 if it reads the volume again on the result.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        shadowOf(run.activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(9, screen.balanceSeekBar.getProgress());
    }
}
