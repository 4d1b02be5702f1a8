/*
 * Lets the user set six stream volumes (music, call, system, ring, alarm, notification) for one of
 * six volume modes, numbered 0 to 5, through rotary knobs. The mode number comes from the
 * launching intent and picks which MusicService static fields, preference keys and title string
 * are used. Each knob's listener converts its position to a volume on each change, applies it
 * right away through VolumeHelper, copies it into the mode's MusicService field, and writes it to
 * default SharedPreferences when the change finishes. A reset applies fixed percentage presets and
 * redraws the knobs from the same MusicService fields. onCreate must bind views before refreshing
 * or wiring them, because every later step reads the view fields.
 */
package wdtc.com.app.equalizer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.VolumeHelper;

import wdtc.com.app.equalizer.ArcProgressView;
import wdtc.com.app.equalizer.RotatView;
import wdtc.com.app.equalizer.fragment.BaseEqFragment;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * Holds one knob (RotatView) and two arcs (ArcProgressView) per stream: a full background arc and
 * a level arc that follows the knob's degree. MusicService's static per-mode volume fields are the
 * state shared with the rest of the app, and preferences keep those values across runs.
 */
public class VolumeActivity extends AppCompatActivity {

    /**
     * Selected mode, 0 to 5. A value of -1 means no mode, and then no switch in this class matches
     * any case. It is read from the intent extra "volume_mode" in readVolumeMode, and every
     * listener, preset and redraw branches on it.
     */
    public int customVolumeMode = -1;
    /**
     * navLayout and adLayout get window-inset listeners in applyInsets, which give them top and
     * bottom margins. They must be bound before applyInsets runs.
     */
    public RelativeLayout navLayout;
    public LinearLayout adLayout;
    public ImageView backButton;
    public TextView titleText;
    /**
     * The *LevelBg arcs are given the pbb_bg image and a fixed 360 degree sweep in refreshViews,
     * so they always draw in full behind the level arcs.
     */
    public ArcProgressView musicLevelBg;
    public ArcProgressView callLevelBg;
    public ArcProgressView systemLevelBg;
    public ArcProgressView ringLevelBg;
    public ArcProgressView alarmLevelBg;
    public ArcProgressView notificationLevelView;
    public ArcProgressView notificationLevelBg;
    /**
     * The level arcs show pbb_on, and syncLevelDegrees and each onChange set them to the matching
     * knob's current degree.
     */
    public ArcProgressView musicLevelView;
    public ArcProgressView callLevelView;
    public ArcProgressView systemLevelView;
    public ArcProgressView ringLevelView;
    public ArcProgressView alarmLevelView;
    /**
     * The knobs are the user's input. Each has its own OnChangeListener below, and
     * updateRotatDegrees sets their degree from the stored volumes.
     */
    public RotatView musicRotatView;
    public RotatView callRotatView;
    public RotatView systemRotatView;
    public RotatView ringRotatView;
    public RotatView alarmRotatView;
    public RotatView notificationRotatView;
    public TextView resetText;

    /**
     * Obtained in refreshViews. vibrateFeedback checks it for null, so a device without a vibrator
     * service only loses haptic feedback.
     */
    public Vibrator mVibrator;
    /**
     * Default SharedPreferences, assigned first in onCreate. The listeners reach it through
     * getPrefs, and applyModePresets writes to it.
     */
    public SharedPreferences prefs;
    /**
     * Music knob handler. onChange applies and caches the volume on each change, and
     * onChangeFinished only persists it. The other five listeners follow the same pattern with
     * their own stream, maximum and keys. Both methods ignore the degree argument and read the
     * knob's getDeta_degree instead.
     */
    public RotatView.OnChangeListener musicChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            // The volume is the knob's getDeta_degree scaled by the stream maximum and cast to
            // int, which truncates toward zero. For example, a product of 7.9 is stored as 7.
            final int volume = (int) (getMusicRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxMusicVolume);
            // Each mode has its own preference key, so editing one mode never changes another's
            // saved volume. Mode -1 falls to default and nothing is written.
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    // commit writes synchronously before returning. Its boolean result is not
                    // checked, so a failed write goes unnoticed here.
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", volume).commit();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onChange(float degree) {
            // The value is recomputed the same way as in onChangeFinished, so the live volume and
            // the saved one agree for the same knob position.
            int volume = (int) (getMusicRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxMusicVolume);
            // Applies the volume to the device at once, whatever the mode, even when the mode is
            // -1 and no MusicService field is updated.
            VolumeHelper.setMusicVolume(volume);
            // Updates the in-memory copy for the current mode. updateRotatDegrees reads these
            // fields, so a later reset or redraw starts from the dragged value.
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalMusicVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeMusicVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeMusicVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeMusicVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeMusicVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeMusicVolume = volume;
                    break;

            }
            // Moves the level arc to the knob's own degree rather than to a value derived from the
            // volume, so the arc tracks the knob exactly.
            getMusicLevelView(VolumeActivity.this).setDegree(getMusicRotatView(VolumeActivity.this).getDegree());
            // Runs once per onChange, so a long drag produces a series of short pulses when
            // vibration is enabled.
            vibrateFeedback();
        }
    };
    /**
     * Same flow as the music listener, scaled by MusicService.maxCallVolume, stored under the
     * *_CALL_VOLUME_KEY keys and applied through VolumeHelper.setCallVolume.
     */
    public RotatView.OnChangeListener callChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            // Truncated to int the same way as the music volume. Modes outside 0 to 5 skip the
            // write because this switch has no matching case.
            final int volume = (int) (getCallRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxCallVolume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_CALL_VOLUME_KEY", volume).commit();
                    break;
            }
        }

        @Override
        public void onChange(float degree) {
            int volume = (int) (getCallRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxCallVolume);
            // The call volume is pushed to the device on each change, before the mode field is
            // updated.
            VolumeHelper.setCallVolume(volume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalCallVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeCallVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeCallVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeCallVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeCallVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeCallVolume = volume;
                    break;
            }
            // Keeps the call level arc on the knob's degree after each change.
            getCallLevelView(VolumeActivity.this).setDegree(getCallRotatView(VolumeActivity.this).getDegree());
            vibrateFeedback();
        }
    };
    /**
     * System-stream listener. It scales by maxSystemVolume and writes the *_SYSTEM_VOLUME_KEY keys
     * and the *SystemVolume fields.
     */
    public RotatView.OnChangeListener systemChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            // Same truncating conversion as the other knobs, using the system maximum.
            final int volume = (int) (getSystemRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxSystemVolume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", volume).commit();
                    break;
            }
        }

        @Override
        public void onChange(float degree) {
            int volume = (int) (getSystemRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxSystemVolume);
            // Applies the system volume live. The persisted value is written only in
            // onChangeFinished.
            VolumeHelper.setSystemVolume(volume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalSystemVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeSystemVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeSystemVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeSystemVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeSystemVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeSystemVolume = volume;
                    break;
            }
            getSystemLevelView(VolumeActivity.this).setDegree(getSystemRotatView(VolumeActivity.this).getDegree());
            vibrateFeedback();
        }
    };
    /**
     * Ring-stream listener. It scales by maxRingVolume and writes the *_RING_VOLUME_KEY keys and
     * the *RingVolume fields.
     */
    public RotatView.OnChangeListener ringChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            final int volume = (int) (getRingRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxRingVolume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_RING_VOLUME_KEY", volume).commit();
                    break;
            }
        }

        @Override
        public void onChange(float degree) {
            int volume = (int) (getRingRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxRingVolume);
            // Applies the ring volume live, then caches it for the current mode.
            VolumeHelper.setRingVolume(volume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalRingVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeRingVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeRingVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeRingVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeRingVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeRingVolume = volume;
                    break;
            }
            getRingLevelView(VolumeActivity.this).setDegree(getRingRotatView(VolumeActivity.this).getDegree());
            vibrateFeedback();
        }
    };
    /**
     * Alarm-stream listener. It scales by maxAlarmVolume and writes the *_ALARM_VOLUME_KEY keys
     * and the *AlarmVolume fields.
     */
    public RotatView.OnChangeListener alarmChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            final int volume = (int) (getAlarmRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxAlarmVolume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", volume).commit();
                    break;
            }
        }

        @Override
        public void onChange(float degree) {
            int volume = (int) (getAlarmRotatView(VolumeActivity.this).getDeta_degree() * MusicService.maxAlarmVolume);
            // Applies the alarm volume live, then caches it for the current mode.
            VolumeHelper.setAlarmVolume(volume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalAlarmVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeAlarmVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeAlarmVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeAlarmVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeAlarmVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeAlarmVolume = volume;
                    break;
            }
            getAlarmLevelView(VolumeActivity.this).setDegree(getAlarmRotatView(VolumeActivity.this).getDegree());
            vibrateFeedback();
        }
    };
    /**
     * Notification-stream listener. It scales by maxNotificationVolume and writes the
     * *_NOFICATION_VOLUME_KEY keys and the *NotificationVolume fields.
     */
    public RotatView.OnChangeListener notificationChangeListener = new RotatView.OnChangeListener() {
        @Override
        public void onChangeFinished(float degree) {
            final int volume = (int) (getNotificationRotatView(VolumeActivity.this).getDeta_degree()
                    * MusicService.maxNotificationVolume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    // The key is spelled NOFICATION here and in applyModePresets. Both spellings
                    // must stay identical, or resets and knob edits would save to different
                    // entries.
                    getPrefs(VolumeActivity.this).edit().putInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;
                case 1:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;
                case 2:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;
                case 3:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;
                case 4:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;
                case 5:
                    getPrefs(VolumeActivity.this).edit().putInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY", volume).commit();
                    break;

            }

        }

        @Override
        public void onChange(float degree) {
            final int volume = (int) (getNotificationRotatView(VolumeActivity.this).getDeta_degree()
                    * MusicService.maxNotificationVolume);
            // Applies the notification volume live. The final local has no further effect beyond
            // this method.
            VolumeHelper.setNotificationVolume(volume);
            switch (getCustomVolumeMode(VolumeActivity.this)) {
                case 0:
                    MusicService.normalNotificationVolume = volume;
                    break;
                case 1:
                    MusicService.musicModeNotificationVolume = volume;
                    break;
                case 2:
                    MusicService.outdoorModeNotificationVolume = volume;
                    break;
                case 3:
                    MusicService.meetingModeNotificationVolume = volume;
                    break;
                case 4:
                    MusicService.sleepModeNotificationVolume = volume;
                    break;
                case 5:
                    MusicService.muteModeNotificationVolume = volume;
                    break;
            }
            getNotificationLevelView(VolumeActivity.this).setDegree(getNotificationRotatView(VolumeActivity.this).getDegree());
            vibrateFeedback();
        }
    };

    /**
     * Static entry point that ends the activity with RESULT_OK, the same path as the back button
     * and the back key.
     */
    public static void requestFinish(VolumeActivity activity) {
        activity.finishWithResult();
    }

    /**
     * Static entry point that applies the current mode's presets, the same path as tapping the
     * reset text.
     */
    public static void requestReset(VolumeActivity activity) {
        activity.applyModePresets();
    }

    /**
     * These static getters return the activity's view, mode and preference fields. The anonymous
     * listeners read all of their state through them.
     */
    public static RotatView getRingRotatView(VolumeActivity activity) {
        return activity.ringRotatView;
    }

    public static ArcProgressView getRingLevelView(VolumeActivity activity) {
        return activity.ringLevelView;
    }

    public static RotatView getAlarmRotatView(VolumeActivity activity) {
        return activity.alarmRotatView;
    }

    public static ArcProgressView getAlarmLevelView(VolumeActivity activity) {
        return activity.alarmLevelView;
    }

    public static RotatView getNotificationRotatView(VolumeActivity activity) {
        return activity.notificationRotatView;
    }

    public static ArcProgressView getNotificationLevelView(VolumeActivity activity) {
        return activity.notificationLevelView;
    }

    public static RotatView getMusicRotatView(VolumeActivity activity) {
        return activity.musicRotatView;
    }

    /**
     * Returns the mode as it stands at call time, so listeners always branch on the current value.
     */
    public static int getCustomVolumeMode(VolumeActivity activity) {
        return activity.customVolumeMode;
    }

    public static ArcProgressView getMusicLevelView(VolumeActivity activity) {
        return activity.musicLevelView;
    }

    /**
     * Returns null until onCreate has assigned prefs.
     */
    public static SharedPreferences getPrefs(VolumeActivity activity) {
        return activity.prefs;
    }

    public static RotatView getCallRotatView(VolumeActivity activity) {
        return activity.callRotatView;
    }

    public static ArcProgressView getCallLevelView(VolumeActivity activity) {
        return activity.callLevelView;
    }

    public static RotatView getSystemRotatView(VolumeActivity activity) {
        return activity.systemRotatView;
    }

    public static ArcProgressView getSystemLevelView(VolumeActivity activity) {
        return activity.systemLevelView;
    }

    /**
     * Returns RESULT_OK with an empty Intent, so the caller gets a success code but no extras.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void initExtras() {

    }

    /**
     * Reads the mode from the launching intent, using -1 when the extra is absent. If the intent
     * itself is null the mode stays at its default of -1 with no toast.
     */
    private void readVolumeMode() {
        Intent intent = getIntent();
        if (intent != null) {
            customVolumeMode = intent.getIntExtra("volume_mode", -1);
            // A missing mode shows a toast and calls finish. finish does not stop onCreate, so the
            // layout is still inflated and bound with mode -1, where every mode switch matches no
            // case.
            if (customVolumeMode == -1) {
                showModeToast();
                finish();
            }
        }
    }

    /**
     * Uses a fixed English message rather than a string resource.
     */
    public final void showModeToast() {
        Toast.makeText(this, "please select a volume mode!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after setContentView(R.layout.activity_volume). Each findViewById returns null if
     * its id is not in that layout, and later steps would then fail on that field.
     */
    private void bindViews() {
        navLayout = findViewById(R.id.nav);
        adLayout = findViewById(R.id.ad_layout);
        backButton = findViewById(R.id.backBtn);
        titleText = findViewById(R.id.title_main_text);
        musicLevelBg = findViewById(R.id.music_level_bg);
        callLevelBg = findViewById(R.id.voice_call_level_bg);
        systemLevelBg = findViewById(R.id.system_level_bg);
        ringLevelBg = findViewById(R.id.ring_level_bg);
        alarmLevelBg = findViewById(R.id.alarm_level_bg);
        notificationLevelBg = findViewById(R.id.notification_level_bg);
        musicLevelView = findViewById(R.id.music_level);
        callLevelView = findViewById(R.id.voice_call_level);
        systemLevelView = findViewById(R.id.system_level);
        ringLevelView = findViewById(R.id.ring_level);
        alarmLevelView = findViewById(R.id.alarm_level);
        notificationLevelView = findViewById(R.id.notification_level);
        musicRotatView = findViewById(R.id.music_rotatview);
        callRotatView = findViewById(R.id.voice_call_rotatview);
        systemRotatView = findViewById(R.id.system_rotatview);
        ringRotatView = findViewById(R.id.ring_rotatview);
        alarmRotatView = findViewById(R.id.alarm_rotatview);
        notificationRotatView = findViewById(R.id.notification_rotatview);
        resetText = findViewById(R.id.tv_reset);
    }

    /**
     * Prepares the static look of the screen: the vibrator, the title for the mode, full
     * background arcs, knob setup and level images. It finishes by placing the knobs from the
     * stored volumes.
     */
    private void refreshViews() {
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Picks the title string resource for modes 0 to 5. Mode -1 leaves the title as the layout
        // sets it.
        switch (customVolumeMode) {
            case 0:
                titleText.setText(getResources().getString(R.string.nomal));
                break;
            case 1:
                titleText.setText(getResources().getString(R.string.music));
                break;
            case 2:
                titleText.setText(getResources().getString(R.string.outdoor));
                break;
            case 3:
                titleText.setText(getResources().getString(R.string.meeting));
                break;
            case 4:
                titleText.setText(getResources().getString(R.string.sleep));
                break;
            case 5:
                titleText.setText(getResources().getString(R.string.mute));
                break;
        }
        // Each background arc gets the pbb_bg image and a 360 degree sweep, giving a full ring
        // behind the level arc.
        musicLevelBg.setImageResource(R.drawable.pbb_bg);
        musicLevelBg.setDegree(360.0f);
        callLevelBg.setImageResource(R.drawable.pbb_bg);
        callLevelBg.setDegree(360.0f);
        systemLevelBg.setImageResource(R.drawable.pbb_bg);
        systemLevelBg.setDegree(360.0f);
        ringLevelBg.setImageResource(R.drawable.pbb_bg);
        ringLevelBg.setDegree(360.0f);
        alarmLevelBg.setImageResource(R.drawable.pbb_bg);
        alarmLevelBg.setDegree(360.0f);
        notificationLevelBg.setImageResource(R.drawable.pbb_bg);
        notificationLevelBg.setDegree(360.0f);
        // Each knob gets setArc(45) and a starting degree of 45. updateRotatDegrees then replaces
        // the degree for modes 0 to 5, so 45 remains only when the mode is -1.
        musicRotatView.setArc(45);
        musicRotatView.setDegree(45.0f);
        callRotatView.setArc(45);
        callRotatView.setDegree(45.0f);
        systemRotatView.setArc(45);
        systemRotatView.setDegree(45.0f);
        ringRotatView.setArc(45);
        ringRotatView.setDegree(45.0f);
        alarmRotatView.setArc(45);
        alarmRotatView.setDegree(45.0f);
        notificationRotatView.setArc(45);
        notificationRotatView.setDegree(45.0f);
        musicLevelView.setImageResource(R.drawable.pbb_on);
        callLevelView.setImageResource(R.drawable.pbb_on);
        systemLevelView.setImageResource(R.drawable.pbb_on);
        ringLevelView.setImageResource(R.drawable.pbb_on);
        alarmLevelView.setImageResource(R.drawable.pbb_on);
        notificationLevelView.setImageResource(R.drawable.pbb_on);
        // Sets knob degrees from the MusicService fields and then copies them into the level arcs,
        // so the screen opens on the stored values.
        updateRotatDegrees();
    }

    /**
     * Connects one shared click handler to the back button and the reset text, and one change
     * listener to each knob. It must run after bindViews.
     */
    private void bindListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Dispatches on view id. The back button finishes with RESULT_OK, reset applies
                // the presets, and any other id does nothing.
                switch (v.getId()) {
                    case R.id.backBtn:
                        VolumeActivity.this.finishWithResult();
                        return;
                    case R.id.tv_reset:
                        VolumeActivity.this.applyModePresets();
                        return;
                    default:
                        return;
                }
            }
        };
        backButton.setOnClickListener(clickListener);
        resetText.setOnClickListener(clickListener);
        // Each knob gets its own listener so it converts with its own stream maximum and writes
        // its own fields and keys.
        musicRotatView.setOnChangeListener(musicChangeListener);
        callRotatView.setOnChangeListener(callChangeListener);
        systemRotatView.setOnChangeListener(systemChangeListener);
        ringRotatView.setOnChangeListener(ringChangeListener);
        alarmRotatView.setOnChangeListener(alarmChangeListener);
        notificationRotatView.setOnChangeListener(notificationChangeListener);
    }

    /**
     * Sets the navigation bar to R.color.colorPrimary. It only needs the window, so it runs before
     * the layout is set.
     */
    private void applyNavBarColor() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Routes the back key through finishWithResult, so leaving either way reports RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Setup order matters: prefs and the mode are read before views are built, views are bound
     * before being refreshed or given listeners, and the inset listeners come last because they
     * need navLayout and adLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavBarColor();
        // Assigned before any listener can fire, since onChangeFinished and applyModePresets write
        // through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // May call finish, but the remaining setup still runs in this call.
        readVolumeMode();
        // Inflates the layout that bindViews searches by id.
        setContentView(R.layout.activity_volume);
        bindViews();
        // Needs the views from bindViews and the mode from readVolumeMode to choose the title and
        // the knob degrees.
        refreshViews();
        // Listeners are attached after the initial degrees are set.
        bindListeners();
        initExtras();
        // Registers margin listeners for the top bar and the bottom area so they clear the system
        // bars.
        applyInsets();
    }

    /**
     * Requests a redraw of all six knobs. applyModePresets calls it after changing their degrees
     * in code.
     */
    public final void invalidateRotats() {
        musicRotatView.invalidate();
        callRotatView.invalidate();
        systemRotatView.invalidate();
        ringRotatView.invalidate();
        alarmRotatView.invalidate();
        notificationRotatView.invalidate();
    }

    /**
     * Resets all six streams of the current mode to fixed percentages of each stream maximum. For
     * each stream it updates the MusicService field, commits the preference, and applies the
     * volume through VolumeHelper. Then it redraws the knobs. Mode -1 changes nothing but still
     * redraws.
     */
    public final void applyModePresets() {
        switch (customVolumeMode) {
            case 0:
                // max * 50 / 100 is int arithmetic, multiplying before dividing. With a maximum of
                // 15: 15 * 50 = 750, and 750 / 100 = 7, with the fraction dropped.
                MusicService.normalMusicVolume = MusicService.maxMusicVolume * 50 / 100;
                // The preset expression is recomputed for the preference rather than read back
                // from the field, so both get the same int result.
                prefs.edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 50 / 100).commit();
                // The cached field is cast to int before it is passed to VolumeHelper.
                VolumeHelper.setMusicVolume((int) MusicService.normalMusicVolume);
                MusicService.normalCallVolume = MusicService.maxCallVolume * 50 / 100;
                prefs.edit().putInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 50 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.normalCallVolume);
                MusicService.normalSystemVolume = MusicService.maxSystemVolume * 50 / 100;
                prefs.edit().putInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 50 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.normalSystemVolume);
                MusicService.normalNotificationVolume = MusicService.maxNotificationVolume * 50 / 100;
                prefs.edit().putInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 50 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.normalNotificationVolume);
                MusicService.normalRingVolume = MusicService.maxRingVolume * 50 / 100;
                prefs.edit().putInt("USER_NORMAL_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 50 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.normalRingVolume);
                MusicService.normalAlarmVolume = MusicService.maxAlarmVolume * 50 / 100;
                prefs.edit().putInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 50 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.normalAlarmVolume);
                break;

            // Music mode preset: music 70, call 50, system 15, notification 15, ring 45 and alarm
            // 45 percent.
            case 1:
                MusicService.musicModeMusicVolume = MusicService.maxMusicVolume * 70 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 70 / 100).commit();
                VolumeHelper.setMusicVolume((int) MusicService.musicModeMusicVolume);
                MusicService.musicModeCallVolume = MusicService.maxCallVolume * 50 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 50 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.musicModeCallVolume);
                MusicService.musicModeSystemVolume = MusicService.maxSystemVolume * 15 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 15 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.musicModeSystemVolume);
                MusicService.musicModeNotificationVolume = MusicService.maxNotificationVolume * 15 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 15 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.musicModeNotificationVolume);
                MusicService.musicModeRingVolume = MusicService.maxRingVolume * 45 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 45 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.musicModeRingVolume);
                MusicService.musicModeAlarmVolume = MusicService.maxAlarmVolume * 45 / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 45 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.musicModeAlarmVolume);
                break;

            // Outdoor mode preset: music 85, call 75, and 70 percent for the system, notification,
            // ring and alarm streams.
            case 2:
                MusicService.outdoorModeMusicVolume = MusicService.maxMusicVolume * 85 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 85 / 100).commit();
                VolumeHelper.setMusicVolume((int) MusicService.outdoorModeMusicVolume);
                MusicService.outdoorModeCallVolume = MusicService.maxCallVolume * 75 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 75 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.outdoorModeCallVolume);
                MusicService.outdoorModeSystemVolume = MusicService.maxSystemVolume * 70 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 70 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.outdoorModeSystemVolume);
                MusicService.outdoorModeNotificationVolume = MusicService.maxNotificationVolume * 70 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 70 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.outdoorModeNotificationVolume);
                MusicService.outdoorModeRingVolume = MusicService.maxRingVolume * 70 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 70 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.outdoorModeRingVolume);
                MusicService.outdoorModeAlarmVolume = MusicService.maxAlarmVolume * 70 / 100;
                prefs.edit().putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 70 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.outdoorModeAlarmVolume);
                break;

            // Meeting mode preset: music 15, call 20, ring 20, and zero for system, notification
            // and alarm.
            case 3:
                MusicService.meetingModeMusicVolume = MusicService.maxMusicVolume * 15 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 15 / 100).commit();
                VolumeHelper.setMusicVolume((int) MusicService.meetingModeMusicVolume);
                MusicService.meetingModeCallVolume = MusicService.maxCallVolume * 20 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 20 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.meetingModeCallVolume);
                // max * 0 / 100 is always 0, so the system stream is silenced in this mode.
                MusicService.meetingModeSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 0 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.meetingModeSystemVolume);
                MusicService.meetingModeNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 0 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.meetingModeNotificationVolume);
                MusicService.meetingModeRingVolume = MusicService.maxRingVolume * 20 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 20 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.meetingModeRingVolume);
                MusicService.meetingModeAlarmVolume = MusicService.maxAlarmVolume * 0 / 100;
                prefs.edit().putInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 0 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.meetingModeAlarmVolume);
                break;

            // Sleep mode preset: music 5, call 20, ring 5, alarm 50, and zero for system and
            // notification.
            case 4:
                MusicService.sleepModeMusicVolume = MusicService.maxMusicVolume * 5 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 5 / 100).commit();
                VolumeHelper.setMusicVolume((int) MusicService.sleepModeMusicVolume);
                MusicService.sleepModeCallVolume = MusicService.maxCallVolume * 20 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 20 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.sleepModeCallVolume);
                MusicService.sleepModeSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 0 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.sleepModeSystemVolume);
                MusicService.sleepModeNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 0 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.sleepModeNotificationVolume);
                MusicService.sleepModeRingVolume = MusicService.maxRingVolume * 5 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 5 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.sleepModeRingVolume);
                MusicService.sleepModeAlarmVolume = MusicService.maxAlarmVolume * 50 / 100;
                prefs.edit().putInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 50 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.sleepModeAlarmVolume);
                break;

            // Mute mode preset: every stream is zero except call, which is kept at 20 percent.
            case 5:
                MusicService.muteModeMusicVolume = MusicService.maxMusicVolume * 0 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", MusicService.maxMusicVolume * 0 / 100).commit();
                VolumeHelper.setMusicVolume((int) MusicService.muteModeMusicVolume);
                MusicService.muteModeCallVolume = MusicService.maxCallVolume * 20 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_CALL_VOLUME_KEY", MusicService.maxCallVolume * 20 / 100).commit();
                VolumeHelper.setCallVolume((int) MusicService.muteModeCallVolume);
                MusicService.muteModeSystemVolume = MusicService.maxSystemVolume * 0 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", MusicService.maxSystemVolume * 0 / 100).commit();
                VolumeHelper.setSystemVolume((int) MusicService.muteModeSystemVolume);
                MusicService.muteModeNotificationVolume = MusicService.maxNotificationVolume * 0 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY", MusicService.maxNotificationVolume * 0 / 100).commit();
                VolumeHelper.setNotificationVolume((int) MusicService.muteModeNotificationVolume);
                MusicService.muteModeRingVolume = MusicService.maxRingVolume * 0 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_RING_VOLUME_KEY", MusicService.maxRingVolume * 0 / 100).commit();
                VolumeHelper.setRingVolume((int) MusicService.muteModeRingVolume);
                MusicService.muteModeAlarmVolume = MusicService.maxAlarmVolume * 0 / 100;
                prefs.edit().putInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", MusicService.maxAlarmVolume * 0 / 100).commit();
                VolumeHelper.setAlarmVolume((int) MusicService.muteModeAlarmVolume);
                break;
        }
        // Moves the knobs and level arcs to the values just written, so the screen matches the
        // reset.
        updateRotatDegrees();

        // Redraws the knobs after their degrees were changed in code.
        invalidateRotats();
    }

    /**
     * Copies each knob's degree into its level arc, so the arcs match the knobs after a
     * programmatic update.
     */
    public final void syncLevelDegrees() {
        musicLevelView.setDegree(musicRotatView.getDegree());
        callLevelView.setDegree(callRotatView.getDegree());
        systemLevelView.setDegree(systemRotatView.getDegree());
        ringLevelView.setDegree(ringRotatView.getDegree());
        alarmLevelView.setDegree(alarmRotatView.getDegree());
        notificationLevelView.setDegree(notificationRotatView.getDegree());
    }

    // Maps each stored volume onto the knob arc, from 46 to 315 degrees.
    public final void updateRotatDegrees() {
        // Reads only the current mode's six fields. Mode -1 sets no knob degree but still syncs
        // the level arcs.
        switch (customVolumeMode) {
            case 0:
                // The degree is volume divided by the stream maximum, times 269, plus 46. A volume
                // of 0 gives 46, and a volume equal to the maximum gives 269 + 46 = 315.
                musicRotatView.setDegree((MusicService.normalMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.normalCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.normalSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.normalRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.normalAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.normalNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;

            case 1:
                musicRotatView.setDegree((MusicService.musicModeMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.musicModeCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.musicModeSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.musicModeRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.musicModeAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.musicModeNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;

            case 2:
                musicRotatView.setDegree((MusicService.outdoorModeMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.outdoorModeCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.outdoorModeSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.outdoorModeRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.outdoorModeAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.outdoorModeNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;

            case 3:
                musicRotatView.setDegree((MusicService.meetingModeMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.meetingModeCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.meetingModeSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.meetingModeRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.meetingModeAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.meetingModeNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;

            case 4:
                musicRotatView.setDegree((MusicService.sleepModeMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.sleepModeCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.sleepModeSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.sleepModeRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.sleepModeAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.sleepModeNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;

            case 5:
                musicRotatView.setDegree((MusicService.muteModeMusicVolume / MusicService.maxMusicVolume * 269F) + 46F);
                callRotatView.setDegree((MusicService.muteModeCallVolume / MusicService.maxCallVolume * 269F) + 46F);
                systemRotatView.setDegree((MusicService.muteModeSystemVolume / MusicService.maxSystemVolume * 269F) + 46F);
                ringRotatView.setDegree((MusicService.muteModeRingVolume / MusicService.maxRingVolume * 269F) + 46F);
                alarmRotatView.setDegree((MusicService.muteModeAlarmVolume / MusicService.maxAlarmVolume * 269F) + 46F);
                notificationRotatView.setDegree((MusicService.muteModeNotificationVolume / MusicService.maxNotificationVolume * 269F) + 46F);
                break;
        }
        // The level arcs are updated last, so they pick up the degrees set just above.
        syncLevelDegrees();
    }

    /**
     * Gives the view a bottom margin equal to the system-bar bottom inset. The view's layout
     * params must be MarginLayoutParams, or the cast throws ClassCastException. Returning CONSUMED
     * stops the insets from reaching the view's children.
     */
    private static WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginParams.bottomMargin = systemBars.bottom;
        view.setLayoutParams(marginParams);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Counterpart of applyBottomInset: sets the top margin to the system-bar top inset, so the nav
     * bar sits below the status bar. It has the same MarginLayoutParams requirement and also
     * consumes the insets.
     */
    public static WindowInsetsCompat applyTopInset(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginParams.topMargin = systemBars.top;
        view.setLayoutParams(marginParams);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Binds adLayout to the bottom inset and navLayout to the top inset. The listeners run
     * whenever the window dispatches insets to these views.
     */
    public void applyInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(adLayout, (v, insets) -> applyBottomInset(v, insets));
        ViewCompat.setOnApplyWindowInsetsListener(navLayout, (v, insets) -> applyTopInset(v, insets));
    }

    /**
     * Plays a 30 ms pulse with no delay and no repeat (-1). It is skipped when there is no
     * vibrator or when vibration is turned off in BaseEqFragment.vibrateEnabled.
     */
    public void vibrateFeedback() {
        if (mVibrator != null) {
            if (BaseEqFragment.vibrateEnabled) mVibrator.vibrate(new long[]{0, 30}, -1);
        }
    }
}
