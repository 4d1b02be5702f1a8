/*
 * Keeps a set of global audio effects (equalizer, bass boost, virtualizer and preset reverb on
 * output session 0) running in a foreground service, and applies saved per-stream volume profiles
 * through AudioManager. onCreate stops any older instance, reads stream maxima and the profile
 * volumes, probes a temporary Equalizer for its band range and band labels, and loads the stored
 * effect settings. It then starts a thread that polls isMusicActive every 500 ms and registers a
 * receiver, and setEqEnabled builds or releases the effects. Toggle requests come from
 * notification buttons through onStartCommand and from broadcasts through the receiver, and both
 * use the same logic. A playback change restarts pollRunnable, which posts waveform levels every
 * 88 ms while the effects are on and music plays. Bound clients drive everything through
 * ControlBinder, and settings go back to SharedPreferences in onDestroy.
 */
package wdtc.com.app.equalizer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.EventDispatcher;
import unnamed.MusicServiceListener;

import wdtc.com.app.equalizer.activity.MainActivity;

public class MusicService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * When true, the next eq_switch request turns the effects on instead of toggling them, and
     * then clears the flag. onCreate resets it to false.
     */
    public static boolean switchPending;
    /**
     * Stored under "visualizer_index" by saveSettings and restored in onCreate, with 3 as the
     * default.
     */
    public static int visualizerIndex = 3;

    /**
     * Null while the effects are off. setEqEnabled(true) creates it at priority Integer.MAX_VALUE
     * on session 0.
     */
    public BassBoost bassBoost;
    /**
     * Five band levels in the Equalizer's millibel units, each clamped to [minBandLevel,
     * maxBandLevel] by setBandLevel. These are the user's own levels: a nonzero reverb preset
     * writes its levels to the equalizer directly and leaves this array alone.
     */
    public int[] bandLevels;
    /**
     * BassBoost strength, which the API takes as 0..1000. The notification shows it divided by 10
     * as a percent, so 500 shows as "Bass:50%".
     */
    public short bassStrength;
    /**
     * Registered twice in onCreate, once for the exported stop action and once for the app's own
     * actions, so one instance handles all of them.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same three-way toggle as onStartCommand. A pending switch always turns the
            // effects on; otherwise eqOn is flipped.
            if ("bass.eq.music.player.theme.eq_switch".equals(intent.getAction())) {
                if (switchPending) {
                    setEqEnabled(true);
                    switchPending = false;
                } else if (eqOn) {
                    setEqEnabled(false);
                } else {
                    setEqEnabled(true);
                }
            } else if ("bass.eq.music.player.theme.sound_state_change".equals(intent.getAction())) {
                // Restarts level polling after the watcher thread reports a playback change. The
                // runnable stops rescheduling itself once music stops or the effects are off.
                handler.post(pollRunnable);
            }

            // sent by a newly created instance of this service
            else if ("wetec.equalizer.service.stop".equals(intent.getAction())) {

                // The same teardown as the close action in onStartCommand: release every effect
                // and the visualizer, then stop.
                getApplicationContext().sendBroadcast(new Intent("bass.eq.music.player.theme.et_te"));

                if (equalizer != null) {
                    equalizer.setEnabled(false);
                    equalizer.release();
                    equalizer = null;
                }

                if (bassBoost != null) {
                    bassBoost.setEnabled(false);
                    bassBoost.release();
                    bassBoost = null;
                }

                if (virtualizer != null) {
                    virtualizer.setEnabled(false);
                    virtualizer.release();
                    virtualizer = null;
                }

                if (presetReverb != null) {
                    presetReverb.setEnabled(false);
                    presetReverb.release();
                    presetReverb = null;
                }
                releaseVisualizer();

                // stopSelf leads to onDestroy, which still saves settings. The effect fields are
                // already null by then, so its release loop does nothing.
                stopSelf();
            }
        }
    };
    public Equalizer equalizer;
    /**
     * Whether the effects are wanted on. It is persisted as package name + "is_eq_on" with a
     * default of true, and onDestroy clears it only after saving.
     */
    public boolean eqOn;

    public AudioManager audioManager;
    /**
     * Together with minBandLevel, filled from getBandLevelRange of the probe Equalizer in
     * onCreate. Both stay 0 if that probe fails.
     */
    public short maxBandLevel;
    public short minBandLevel;
    /**
     * The max*Volume fields hold each stream's highest index, read once in onCreate. They are the
     * base for every default profile volume below.
     */
    public static int maxAlarmVolume = 0;
    public static int maxCallVolume = 0;
    public static int maxMusicVolume = 0;
    public static int maxNotificationVolume = 0;
    public static int maxRingVolume = 0;
    public static int maxSystemVolume = 0;
    /**
     * Written by the watcher thread whenever isMusicActive changes, and read on the main thread by
     * pollRunnable.
     */
    public static boolean musicActive;
    /**
     * The musicMode*, normal*, outdoorMode*, meetingMode*, sleepMode* and muteMode* statics hold
     * one volume index per stream for each profile. They are loaded in onCreate from the
     * "USER_..._KEY" preferences and cast to int when a profile is applied.
     */
    public static float musicModeAlarmVolume = 0.0f;
    public static float musicModeCallVolume = 0.0f;
    public static float musicModeMusicVolume = 0.0f;
    public static float musicModeNotificationVolume = 0.0f;
    public static float musicModeRingVolume = 0.0f;
    public static float musicModeSystemVolume = 0.0f;
    /**
     * Filled by ControlBinder.addListener.
     */
    public List<MusicServiceListener> listeners = new ArrayList<>();
    public ControlBinder binder = new ControlBinder();
    /**
     * One row of five band levels per reverb preset 1..6, in whole steps that setReverbPreset
     * multiplies by 100. For example, preset 2 uses row {-9, 1, 9, -6, -2}, so the equalizer gets
     * -900, 100, 900, -600 and -200.
     */
    public int[][] presetBandLevels = {{-15, 15, 0, -15, -15}, {-9, 1, 9, -6, -2}, {15, 15, 15, -15, 15}, {-4, 0, 15, 2, -15}, {-3, 0, 15, 15, 15}, {0, -15, -12, 7, -1}};
    public static float normalAlarmVolume = 0.0f;
    public static float normalCallVolume = 0.0f;
    /**
     * Shown after "Equalizer:" in the notification text.
     */
    public static String presetName = "";
    public static float normalRingVolume = 0.0f;
    public static float muteModeSystemVolume = 0.0f;
    public static float meetingModeMusicVolume = 0.0f;
    public static float sleepModeAlarmVolume = 0.0f;
    public static float sleepModeMusicVolume = 0.0f;
    public static float sleepModeSystemVolume = 0.0f;
    /**
     * Mirrors the "enable_vibration" preference. It is updated in onSharedPreferenceChanged and
     * controls the 30 ms buzz on each toggle.
     */
    public boolean vibrationEnabled = true;
    /**
     * Used both as the PresetReverb preset id and as a 1-based row into presetBandLevels. Zero
     * means no reverb and the user's own band levels.
     */
    public short reverbPreset;
    public short virtualizerStrength;
    public Notification notification;
    public NotificationManager notificationManager;
    public SharedPreferences prefs;
    public static float normalMusicVolume = 0.0f;
    public static float meetingModeAlarmVolume = 0.0f;
    public static float meetingModeNotificationVolume = 0.0f;
    public static float outdoorModeSystemVolume = 0.0f;
    public static float outdoorModeRingVolume = 0.0f;
    public static float sleepModeNotificationVolume = 0.0f;
    public static float normalSystemVolume = 0.0f;
    public static float muteModeMusicVolume = 0.0f;
    public static float normalNotificationVolume = 0.0f;
    public static float meetingModeSystemVolume = 0.0f;
    public static float muteModeAlarmVolume = 0.0f;
    public static float outdoorModeCallVolume = 0.0f;
    public static float meetingModeCallVolume = 0.0f;
    /**
     * The last profile applied: 0 normal, 1 music, 2 outdoor, 3 meeting, 4 sleep, 5 mute, and -1
     * for the defaults set by applyDefaultVolumes. It is persisted by setVolumeMode.
     */
    public int volumeMode = -1;
    public Vibrator vibrator;
    public static float outdoorModeMusicVolume = 0.0f;
    public static float muteModeCallVolume = 0.0f;
    public static float muteModeRingVolume = 0.0f;
    public static boolean serviceAlive = false;
    public static float meetingModeRingVolume = 0.0f;
    public static float outdoorModeNotificationVolume = 0.0f;
    public static float sleepModeCallVolume = 0.0f;
    public static float muteModeNotificationVolume = 0.0f;
    public static float outdoorModeAlarmVolume = 0.0f;
    public Virtualizer virtualizer;
    /**
     * Created while the service is constructed, so its runnables run on the main thread.
     */
    public Handler handler = new Handler();
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps rescheduling only while both flags hold. Once either is false the loop ends
            // until the next handler.post(pollRunnable).
            if (eqOn && musicActive) {
                postLevels();
                // Takes one waveform snapshot about every 88 ms.
                handler.postDelayed(this, 88);
            }
        }
    };
    /**
     * A Visualizer on session 0 (the output mix). It is created lazily by postLevels and released
     * whenever the effects go off.
     */
    public Visualizer visualizer;

    /**
     * Posts the levels (0..15) of the first and second half of the output waveform, each the peak
     * deviation from the centre value 128. The Visualizer is made on first use, when it can be had.
     */
    public final void postLevels() {
        // Any failure drops this frame without posting. If the constructor throws, visualizer
        // stays null and the next call tries again.
        try {
            if (visualizer == null) {
                visualizer = new Visualizer(0);
                visualizer.setEnabled(true);
            }
            byte[] wave = new byte[visualizer.getCaptureSize()];
            visualizer.getWaveForm(wave);
            byte[] levels = new byte[2];
            // wave[i] & 0xFF turns the signed byte into an unsigned 8-bit sample, 0..255, centred
            // on 128. For example, 0x00 gives |0-128|*15/128 = 15, and 144 gives 16*15/128 = 1.
            for (int i = 0; i < wave.length; i++) {
                // Splits the buffer at its midpoint. With a capture size of 1024, indices 0..511
                // feed levels[0] and 512..1023 feed levels[1].
                int side = i < wave.length / 2 ? 0 : 1;
                levels[side] = (byte) Math.max(levels[side], Math.abs((wave[i] & 0xFF) - 128) * 15 / 128);
            }
            // Posts a two-byte array, each entry a peak from 0 to 15.
            EventDispatcher.getInstance().post(levels);
        } catch (Exception e) {
        }
    }

    public final void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }
    public static float sleepModeRingVolume = 0.0f;

    /**
     * Writes every effect setting under keys prefixed with the package name. If bandLevels is null
     * the loop throws before commit, the exception is swallowed, and nothing is written.
     */
    public final void saveSettings() {
        try {
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(getPackageName() + "is_eq_on", eqOn);
            for (int i = 0; i < 5; i++) {
                edit.putInt(getPackageName() + "eq_bar" + i, bandLevels[i]);
            }
            edit.putInt(getPackageName() + "reverb_value", reverbPreset);
            edit.putInt(getPackageName() + "bstor", bassStrength);
            edit.putInt(getPackageName() + "virturalizer", virtualizerStrength);
            edit.putInt(getPackageName() + "visualizer_index", visualizerIndex);
            // commit writes synchronously, so the values are stored before onDestroy goes on to
            // clear eqOn and the effects.
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the whole notification on each call. Its close and switch buttons start this
     * service with the actions that onStartCommand handles.
     */
    public final void showNotification() {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.nify);
        rv.setImageViewResource(R.id.icon, R.mipmap.ic_launcher);
        // The switch icon shows the current eqOn. setEqEnabled later patches only this image in
        // place.
        rv.setImageViewResource(R.id.eq_switch, eqOn ? R.drawable.eq_close : R.drawable.eq_close_off_2);
        // Integer division truncates the percentages. For example, a strength of 995 shows as 99%.
        rv.setTextViewText(R.id.notification_context, "Equalizer:" + presetName + "\nBass:" + (bassStrength / 10) + "%\n3D:" + (virtualizerStrength / 10) + "%");
        Intent closeIntent = new Intent(getApplicationContext(), MusicService.class);
        Intent switchIntent = new Intent(getApplicationContext(), MusicService.class);
        closeIntent.setAction("bass.eq.music.player.theme.colse");
        switchIntent.setAction("bass.eq.music.player.theme.eq_switch");
        // Both service PendingIntents use request code 0 but different actions, so they stay
        // distinct. From Android 12 a mutability flag is required, so FLAG_IMMUTABLE is used
        // there.
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(), 0, closeIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent switchPendingIntent = PendingIntent.getService(getApplicationContext(), 0, switchIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.close, closePendingIntent);
        rv.setOnClickPendingIntent(R.id.eq_switch, switchPendingIntent);

        NotificationCompat.Builder notBuilder;
        // From Android 8 a notification must have a channel. Creating an existing channel again is
        // harmless, so calling this on every refresh is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channelid", "EQ", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notBuilder = new NotificationCompat.Builder(this, "channelid");
        } else {
            notBuilder = new NotificationCompat.Builder(this);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        notBuilder.setSmallIcon(R.drawable.tune_vertical).setContentIntent(contentIntent);
        notBuilder.setContent(rv);
        notification = notBuilder.build();
        // Keeps the notification from being swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Id 3 is shared with hideNotification and with the in-place update in setEqEnabled.
        startForeground(3, notification);
    }

    /**
     * Cancels id 3 and leaves the foreground state with its notification removed. The service
     * itself keeps running.
     */
    public final void hideNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3);
        stopForeground(true);
    }

    public final int getVolumeMode() {
        return volumeMode;
    }

    /**
     * Needs prefs and equalizer to be non-null. onCreate calls it with the temporary probe
     * Equalizer. Each stored level defaults to the equalizer's current level, and each label comes
     * from the band's centre frequency.
     */
    public final void loadBandSettings() {
        bandLevels = new int[5];
        bandLabels = new String[5];
        for (int i = 0; i < 5; i++) {
            bandLevels[i] = prefs.getInt(getPackageName() + "eq_bar" + i, equalizer.getBandLevel((short) i));
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz. For example, 60000
            // becomes 60.0 Hz.
            float centerHz = ((float) equalizer.getCenterFreq((short) i)) / 1000;
            if (centerHz < 1000) {

                String str = centerHz + "";

                // Trims only after a decimal point, so the zeros of a whole number are not
                // stripped. For example, "60.0" becomes "60." and then "60", giving "60Hz".
                if (str.indexOf(".") > 0) {
                    str = str.replaceAll("0+?$", "");//Remove the following 0
                    str = str.replaceAll("[.]$", "");//If the last bit is still '. ', remove
                }

                bandLabels[i] = str + "Hz";
            } else {

                // Frequencies of 1000 Hz and up are shown in kHz. For example, 3600.0 Hz becomes
                // "3.6" and "3.6kHz", and 14000.0 Hz becomes "14.0", then "14", then "14kHz".
                String str = centerHz / 1000 + "";

                if (str.indexOf(".") > 0) {
                    str = str.replaceAll("0+?$", "");//Remove the following 0
                    str = str.replaceAll("[.]$", "");//If the last bit is still '. ', remove
                }

                bandLabels[i] = str + "kHz";
            }
        }
    }

    /**
     * Persists the profile number under package name + "volume_mode" before updating the field, so
     * onCreate restores it on the next start.
     */
    public void setVolumeMode(int mode) {

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(getPackageName() + "volume_mode", mode);
        edit.commit();
        volumeMode = mode;
    }

    /**
     * Each stream setter passes the index straight through with no clamping. It relies on the
     * caller staying within 0..max for that stream.
     */
    public final void setAlarmVolume(int volume) {
        try {
            // The flag keeps the change silent. Errors such as a SecurityException in Do Not
            // Disturb are ignored.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    /**
     * Clamps into the range the device reports. If the range is -1500..1500, a level of 2000 is
     * stored and applied as 1500. bandLevels must be non-null and band within 0..4, and nothing
     * here catches a bad index.
     */
    public void setBandLevel(int band, int level) {

        if (minBandLevel > level) {
            bandLevels[band] = minBandLevel;
        } else if (maxBandLevel < level) {
            bandLevels[band] = maxBandLevel;
        } else {
            bandLevels[band] = level;
        }

        if (equalizer != null) {
            equalizer.setBandLevel((short) band, (short) bandLevels[band]);
        }

    }

    public String[] bandLabels;

    /**
     * The int is cast to short, so values outside the short range wrap. The field is set before
     * anything that can throw, so the value is kept even if the notification refresh fails.
     */
    public void setBassStrength(int strength) {
        short value = (short) strength;

        try {
            bassStrength = value;
            if (bassBoost != null) {
                bassBoost.setStrength(value);
            }

            // Refreshes the notification so the Bass percentage matches, unless the user turned it
            // off.
            if (prefs.getBoolean("enable_notification", true)) {
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setCallVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    /**
     * Each apply*Mode sets all six streams from its profile and then records its profile number.
     * Meeting is 3.
     */
    public final void applyMeetingMode() {
        setMusicVolume((int) meetingModeMusicVolume);
        setCallVolume((int) meetingModeCallVolume);
        setSystemVolume((int) meetingModeSystemVolume);
        setNotificationVolume((int) meetingModeNotificationVolume);
        setRingVolume((int) meetingModeRingVolume);
        setAlarmVolume((int) meetingModeAlarmVolume);
        setVolumeMode(3);
    }

    public final void applyMusicMode() {
        setMusicVolume((int) musicModeMusicVolume);
        setCallVolume((int) musicModeCallVolume);
        setSystemVolume((int) musicModeSystemVolume);
        setNotificationVolume((int) musicModeNotificationVolume);
        setRingVolume((int) musicModeRingVolume);
        setAlarmVolume((int) musicModeAlarmVolume);
        setVolumeMode(1);
    }

    public void setMusicVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    public final void applyMuteMode() {

        setMusicVolume((int) muteModeMusicVolume);
        setCallVolume((int) muteModeCallVolume);
        setSystemVolume((int) muteModeSystemVolume);
        setNotificationVolume((int) muteModeNotificationVolume);
        setRingVolume((int) muteModeRingVolume);
        setAlarmVolume((int) muteModeAlarmVolume);
        setVolumeMode(5);
    }

    public final void setNotificationVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    public final void applyNormalMode() {

        setMusicVolume((int) normalMusicVolume);
        setCallVolume((int) normalCallVolume);
        setSystemVolume((int) normalSystemVolume);
        setNotificationVolume((int) normalNotificationVolume);
        setRingVolume((int) normalRingVolume);
        setAlarmVolume((int) normalAlarmVolume);
        setVolumeMode(0);
    }

    public final void applyOutdoorMode() {

        setMusicVolume((int) outdoorModeMusicVolume);
        setCallVolume((int) outdoorModeCallVolume);
        setSystemVolume((int) outdoorModeSystemVolume);
        setNotificationVolume((int) outdoorModeNotificationVolume);
        setRingVolume((int) outdoorModeRingVolume);
        setAlarmVolume((int) outdoorModeAlarmVolume);
        setVolumeMode(2);
    }

    /**
     * Zero releases the reverb and writes the stored bandLevels back to the equalizer. A nonzero
     * preset enables PresetReverb on session 0 and overwrites the equalizer with row preset-1
     * scaled by 100, leaving bandLevels untouched. Returning to 0 therefore restores the user's
     * curve.
     */
    public void setReverbPreset(short preset) {
        reverbPreset = preset;
        short band;
        if (reverbPreset == 0) {
            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }

            band = 0;

            while (band < 5) {
                // setBandLevel applies the level only when equalizer exists, so this just
                // re-clamps when the effects are off.
                setBandLevel(band, bandLevels[band]);
                ++band;
            }
        } else {
            try {
                if (presetReverb == null) {
                    presetReverb = new PresetReverb(Integer.MAX_VALUE, 0);
                }

                presetReverb.setPreset(reverbPreset);
                presetReverb.setEnabled(true);

                for (band = 0; band < 5; ++band) {
                    // If equalizer is null, or the preset has no row, the exception is swallowed.
                    // By then the reverb may already be enabled.
                    equalizer.setBandLevel((short) band, (short) (presetBandLevels[reverbPreset - 1][band] * 100));
                }
            } catch (Exception e) {
            }
        }
    }

    public final void setRingVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    public final void applySleepMode() {

        setMusicVolume((int) sleepModeMusicVolume);
        setCallVolume((int) sleepModeCallVolume);
        setSystemVolume((int) sleepModeSystemVolume);
        setNotificationVolume((int) sleepModeNotificationVolume);
        setRingVolume((int) sleepModeRingVolume);
        setAlarmVolume((int) sleepModeAlarmVolume);
        setVolumeMode(4);
    }

    /**
     * Turning on creates any missing effect at priority Integer.MAX_VALUE on session 0 and applies
     * every stored setting. Turning off releases all of them and the visualizer. Either way it
     * updates the notification icon, broadcasts "updateui", optionally vibrates and starts level
     * polling.
     */
    public void setEqEnabled(boolean enabled) {
        eqOn = enabled;

        if (eqOn) {
            try {
                if (equalizer == null) {
                    equalizer = new Equalizer(Integer.MAX_VALUE, 0);
                    equalizer.setEnabled(true);
                }

                int band;
                for (band = 0; band < 5; ++band) {
                    // Needs bandLevels. If it is null, the NullPointerException lands in the catch
                    // below, which turns the effects back off.
                    setBandLevel(band, bandLevels[band]);
                }

                if (bassBoost == null) {
                    bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
                    bassBoost.setEnabled(true);
                }

                bassBoost.setStrength(bassStrength);
                if (virtualizer == null) {
                    virtualizer = new Virtualizer(Integer.MAX_VALUE, 0);
                    virtualizer.setEnabled(true);
                }

                virtualizer.setStrength(virtualizerStrength);
                // Reverb goes last because a nonzero preset overwrites the band levels just
                // applied.
                setReverbPreset(reverbPreset);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_eq_occupied), Toast.LENGTH_LONG).show();
                // Another app may hold the effects. Calling with false releases whatever was
                // created before the failure, and that branch does not come back into this catch.
                setEqEnabled(false);
            }
        } else {
            if (equalizer != null) {
                equalizer.setEnabled(false);
                equalizer.release();
                equalizer = null;
            }

            if (bassBoost != null) {
                bassBoost.setEnabled(false);
                bassBoost.release();
                bassBoost = null;
            }

            if (virtualizer != null) {
                virtualizer.setEnabled(false);
                virtualizer.release();
                virtualizer = null;
            }

            if (presetReverb != null) {
                presetReverb.setEnabled(false);
                presetReverb.release();
                presetReverb = null;
            }
            releaseVisualizer();
        }

        // The notification already built in onCreate is patched and re-posted under id 3 rather
        // than rebuilt.
        if (notification != null) {
            notification.contentView.setImageViewResource(R.id.eq_switch, eqOn ? R.drawable.eq_close : R.drawable.eq_close_off_2);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, notification);
        }

        sendBroadcast(new Intent("bass.eq.music.player.theme.updateui"));

        if (vibrationEnabled) {
            // No initial delay, one 30 ms pulse, and -1 means no repeat.
            vibrator.vibrate(new long[]{0L, 30L}, -1);
        }

        // Polling runs only if the effects are now on and music is playing, so this is a no-op
        // otherwise.
        handler.post(pollRunnable);
    }

    public final void setSystemVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

    /**
     * Works like setBassStrength: store the short value, apply it if the Virtualizer exists, then
     * refresh the notification text.
     */
    public void setVirtualizerStrength(int strength) {
        short value = (short) strength;

        try {
            virtualizerStrength = value;
            if (virtualizer != null) {
                virtualizer.setStrength(value);
            }

            if (prefs.getBoolean("enable_notification", true)) {
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Local clients receive the ControlBinder itself.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Tells an instance that is already running to release its effects and stop. This instance
        // registers its receiver only later in onCreate, so it does not get its own broadcast.
        sendBroadcast(new Intent("wetec.equalizer.service.stop"));

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before any settings load, so the first notification is built from field defaults:
        // eqOn false and both strengths 0.
        showNotification();
        maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        maxNotificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        vibrationEnabled = prefs.getBoolean("enable_vibration", true);


        // Each default is a share of the stream maximum, using integer math. With a maximum of 15,
        // normal gives 15*50/100 = 7, and music mode's 70% gives 10.
        normalMusicVolume = prefs.getInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 50 / 100);
        normalCallVolume = prefs.getInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", maxCallVolume * 50 / 100);
        normalSystemVolume = prefs.getInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 50 / 100);
        normalNotificationVolume = prefs.getInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", maxNotificationVolume * 50 / 100);
        normalRingVolume = prefs.getInt("USER_NORMAL_MODE_RING_VOLUME_KEY", maxRingVolume * 50 / 100);
        normalAlarmVolume = prefs.getInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 50 / 100);

        musicModeMusicVolume = prefs.getInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 70 / 100);
        musicModeCallVolume = prefs.getInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", maxCallVolume * 50 / 100);
        musicModeSystemVolume = prefs.getInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 15 / 100);
        musicModeNotificationVolume = prefs.getInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", maxNotificationVolume * 15 / 100);
        musicModeRingVolume = prefs.getInt("USER_MUSIC_MODE_RING_VOLUME_KEY", maxRingVolume * 45 / 100);
        musicModeAlarmVolume = prefs.getInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 45 / 100);

        outdoorModeMusicVolume = prefs.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 85 / 100);
        outdoorModeCallVolume = prefs.getInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", maxCallVolume * 75 / 100);
        outdoorModeSystemVolume = prefs.getInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", maxSystemVolume * 70 / 100);
        outdoorModeNotificationVolume = prefs.getInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", maxNotificationVolume * 70 / 100);
        outdoorModeRingVolume = prefs.getInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", maxRingVolume * 70 / 100);
        outdoorModeAlarmVolume = prefs.getInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 70 / 100);

        meetingModeMusicVolume = prefs.getInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 15 / 100);
        meetingModeCallVolume = prefs.getInt("USER_MEETING_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        meetingModeSystemVolume = prefs.getInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", 0);
        meetingModeNotificationVolume = prefs.getInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", 0);
        meetingModeRingVolume = prefs.getInt("USER_MEETING_MODE_RING_VOLUME_KEY", maxRingVolume * 20 / 100);
        meetingModeAlarmVolume = prefs.getInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", 0);

        sleepModeMusicVolume = prefs.getInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", maxMusicVolume * 5 / 100);
        sleepModeCallVolume = prefs.getInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        sleepModeSystemVolume = prefs.getInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", 0);
        sleepModeNotificationVolume = prefs.getInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", 0);
        sleepModeRingVolume = prefs.getInt("USER_SLEEP_MODE_RING_VOLUME_KEY", maxRingVolume * 5 / 100);
        sleepModeAlarmVolume = prefs.getInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", maxAlarmVolume * 50 / 100);

        muteModeMusicVolume = prefs.getInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", 0);
        muteModeCallVolume = prefs.getInt("USER_MUTE_MODE_CALL_VOLUME_KEY", maxCallVolume * 20 / 100);
        muteModeSystemVolume = prefs.getInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", 0);
        muteModeNotificationVolume = prefs.getInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY", 0);
        muteModeRingVolume = prefs.getInt("USER_MUTE_MODE_RING_VOLUME_KEY", 0);
        muteModeAlarmVolume = prefs.getInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", 0);

        try {
            // A temporary Equalizer at priority 0 is used only to read the band range, centre
            // frequencies and default levels, and it is released below. If creation fails, eqOn
            // keeps its false default and the effects stay off.
            equalizer = new Equalizer(0, 0);

            minBandLevel = equalizer.getBandLevelRange()[0];
            maxBandLevel = equalizer.getBandLevelRange()[1];
            // Two percent of the top level. For example, a maximum of 1500 gives 30.
            bandStep = maxBandLevel * 2 / 100;
            loadBandSettings();
            // Defaults to on when nothing is stored.
            eqOn = prefs.getBoolean(getPackageName() + "is_eq_on", true);
            bassStrength = (short) prefs.getInt(getPackageName() + "bstor", 500);
            virtualizerStrength = (short) prefs.getInt(getPackageName() + "virturalizer", 500);
            reverbPreset = (short) prefs.getInt(getPackageName() + "reverb_value", 0);
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }

            visualizerIndex = prefs.getInt(getPackageName() + "visualizer_index", 3);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_eq_occupied), Toast.LENGTH_SHORT).show();
        }

        // -1 means no profile has been applied.
        volumeMode = prefs.getInt(getPackageName() + "volume_mode", -1);
        musicActive = audioManager.isMusicActive();

        // polls the playback state and broadcasts whenever it changes, until onDestroy interrupts it
        watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // The sleep comes first, so the first check is 500 ms after start. An
                        // interrupt during the sleep, or one already pending, ends the thread.
                        Thread.sleep(500L);
                        boolean musicIsActive = audioManager.isMusicActive();
                        if (musicIsActive != musicActive) {
                            musicActive = musicIsActive;
                            // This broadcast reaches this service's own receiver through
                            // localFilter, which posts pollRunnable on the main thread.
                            sendBroadcast(new Intent("bass.eq.music.player.theme.sound_state_change"));
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        watcher.start();
        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction("wetec.equalizer.service.stop");
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("bass.eq.music.player.theme.musicservice");
        localFilter.addAction("bass.eq.music.player.theme.eq_switch");
        localFilter.addAction("bass.eq.music.player.theme.sound_state_change");
        // From Android 13 a runtime receiver must declare whether it is exported. Only the stop
        // action is exported; the toggle and state actions are not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, stopFilter, RECEIVER_EXPORTED);
            registerReceiver(receiver, localFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, stopFilter);
            registerReceiver(receiver, localFilter);
        }
        // Builds the effects now that all settings are loaded, then marks the service as alive.
        setEqEnabled(eqOn);
        switchPending = false;
        serviceAlive = true;
    }

    public static int bandStep = 30;
    public Thread watcher;

    /**
     * Settings are saved first, while eqOn and the strengths still hold the user's values. eqOn is
     * cleared only afterwards.
     */
    @Override
    public void onDestroy() {
        saveSettings();
        unregisterReceiver(receiver);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Ends the watcher thread.
        watcher.interrupt();
        // Releases the effects on the global session however the service is stopped. The close
        // action and the stop broadcast have already released them.
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, virtualizer, presetReverb}) {
            if (effect != null) {
                effect.setEnabled(false);
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        presetReverb = null;
        releaseVisualizer();
        eqOn = false;
        serviceAlive = false;
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("enable_vibration".equals(key)) {
            vibrationEnabled = prefs.getBoolean("enable_vibration", true);
        } else if ("enable_notification".equals(key)) {
            if (prefs.getBoolean("enable_notification", true)) {
                showNotification();
            } else {
                hideNotification();
            }
        }

    }

    /**
     * Handles the notification buttons. The close action sends the same "et_te" broadcast and runs
     * the same teardown as the stop broadcast in the receiver. The switch action uses the same
     * toggle as the receiver.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The action string is spelled "colse" and must match the one set in showNotification.
            if ("bass.eq.music.player.theme.colse".equals(action)) {
                getApplicationContext().sendBroadcast(new Intent("bass.eq.music.player.theme.et_te"));
                if (equalizer != null) {
                    equalizer.setEnabled(false);
                    equalizer.release();
                    equalizer = null;
                }

                if (bassBoost != null) {
                    bassBoost.setEnabled(false);
                    bassBoost.release();
                    bassBoost = null;
                }

                if (virtualizer != null) {
                    virtualizer.setEnabled(false);
                    virtualizer.release();
                    virtualizer = null;
                }

                if (presetReverb != null) {
                    presetReverb.setEnabled(false);
                    presetReverb.release();
                    presetReverb = null;
                }
                releaseVisualizer();

                stopSelf();
            } else if ("bass.eq.music.player.theme.eq_switch".equals(action)) {
                if (switchPending) {
                    setEqEnabled(true);
                    switchPending = false;
                } else if (eqOn) {
                    setEqEnabled(false);
                } else {
                    setEqEnabled(true);
                }
            }
        }

        // The service is restarted with a null intent, which the null check above handles.
        return START_STICKY;
    }

    /**
     * The object that bound clients call. Most methods forward to the service, and all of them run
     * on the caller's thread.
     */
    public class ControlBinder extends Binder {

        /**
         * Returns the level in whole steps, level/100. If bandLevels is null, the stored levels are
         * loaded first; if that throws, 0 is returned and bandLevels stays null.
         */
        public int getBandLevel(int band) {

            if (bandLevels == null) {

                try {

                    if (prefs == null) {
                        prefs = PreferenceManager.getDefaultSharedPreferences(MusicService.this);
                    }

                    int[] levels = new int[5];
                    for (int i = 0; i < 5; ++i) {
                        // The default argument is evaluated before the lookup. With equalizer
                        // null, as when the effects are off, this throws even if a level is
                        // stored, so 0 is returned.
                        levels[i] = prefs.getInt(getPackageName() + "eq_bar" + i, equalizer.getBandLevel((short) i));
                    }
                    bandLevels = levels;
                } catch (Exception e) {
                    return 0;
                }
            }

            // Integer division truncates toward zero. For example, 1200 gives 12 and -350 gives
            // -3.
            return bandLevels == null ? 0 : bandLevels[band] / 100;
        }

        public float getBassStrength() {
            // The short strength is widened to float.
            return bassStrength;
        }

        public int getMusicVolume() {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        public boolean isEqOn() {
            return eqOn;
        }

        public float getVirtualizerStrength() {
            return virtualizerStrength;
        }

        public int getVolumeMode() {
            return MusicService.this.getVolumeMode();
        }

        public void saveSettings() {
            MusicService.this.saveSettings();
        }

        public void setAlarmVolume(int volume) {
            MusicService.this.setAlarmVolume(volume);
        }

        /**
         * Same clamping as MusicService.setBandLevel. An out-of-range band index is caught and only logged.
         */
        public void setBandLevel(int band, int level) {
            try {
                if (minBandLevel > level) {
                    bandLevels[band] = minBandLevel;
                } else if (maxBandLevel < level) {
                    bandLevels[band] = maxBandLevel;
                } else {
                    bandLevels[band] = level;
                }

                if (equalizer != null) {
                    equalizer.setBandLevel((short) band, (short) bandLevels[band]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setBassStrength(int strength) {
            MusicService.this.setBassStrength(strength);
        }

        public void setEqEnabled(boolean enabled) {
            MusicService.this.setEqEnabled(enabled);
        }

        public void applyMeetingMode() {
            MusicService.this.applyMeetingMode();
        }

        public void addListener(MusicServiceListener listener) {
            // Listeners are only ever added, never removed.
            listeners.add(listener);
        }

        public void applyMusicMode() {
            MusicService.this.applyMusicMode();
        }

        public void setMusicVolume(int volume) {
            MusicService.this.setMusicVolume(volume);
        }

        public void applyMuteMode() {
            MusicService.this.applyMuteMode();
        }

        /**
         * Sets every stream to half its maximum and records mode -1. For example, a music maximum
         * of 15 gives 7. With includeMusic false the music stream is left as it is.
         */
        public void applyDefaultVolumes(boolean includeMusic) {

            if (includeMusic) {
                setMusicVolume(maxMusicVolume * 50 / 100);
            }

            setCallVolume(maxCallVolume * 50 / 100);
            setSystemVolume(maxSystemVolume * 50 / 100);
            setNotificationVolume(maxNotificationVolume * 50 / 100);
            setRingVolume(maxRingVolume * 50 / 100);
            setAlarmVolume(maxAlarmVolume * 50 / 100);
            setVolumeMode(-1);
        }

        public void applyNormalMode() {
            MusicService.this.applyNormalMode();
        }

        public void setNotificationVolume(int volume) {
            MusicService.this.setNotificationVolume(volume);
        }

        public void applyOutdoorMode() {
            MusicService.this.applyOutdoorMode();
        }

        public void setRingVolume(int volume) {
            MusicService.this.setRingVolume(volume);
        }

        public void applySleepMode() {
            MusicService.this.applySleepMode();
        }

        public void setSystemVolume(int volume) {
            MusicService.this.setSystemVolume(volume);
        }

        public void setVirtualizerStrength(int strength) {
            MusicService.this.setVirtualizerStrength(strength);
        }

        public void setCallVolume(int volume) {
            MusicService.this.setCallVolume(volume);
        }

        /**
         * Shows or hides the foreground notification directly, without changing the
         * "enable_notification" preference.
         */
        public void setNotificationShown(boolean shown) {
            if (shown) {
                showNotification();
            } else {
                hideNotification();
            }

        }
    }

    /**
     * Null when the reverb preset is 0 or the effects are off.
     */
    public PresetReverb presetReverb;

}
