/*
 * Drives an equalizer screen: initView binds five band seekbars and labels, wires buttons, pushes
 * EqManager's band levels into the bars and registers a broadcast receiver and the event
 * dispatcher, which onDestroy undoes. A seekbar move writes its level to EqManager, and when a
 * drag ends the five current levels are matched against the preset list. Broadcasts can finish the
 * activity, refresh the play button or fill in track title and artist. Play, next and previous
 * send a synthesized media key or open a music player when nothing is known to be playing. The
 * preset list must be loaded through initPresets before initView, since syncing the bars scans it.
 */
package wdtc.com.app.equalizer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.DataReceiver;
import unnamed.EqManager;
import unnamed.EventDispatcher;
import unnamed.PlaybackReceiverHelper;
import unnamed.Preset;
import unnamed.PresetListener;
import unnamed.PresetRepository;
import unnamed.PresetSaveDialog;

import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.receiver.MusicInfo;

/**
 * Shared base for equalizer screens: binds five band seekbars to EqManager, tracks playback
 * state and forwards media keys. Subclasses react through the empty hook methods.
 */
public abstract class BaseEqFragment extends Fragment implements DataReceiver, PresetListener {
    /**
     * Static, so one setting covers every instance of this class and its subclasses; vibrate()
     * does nothing while it is false.
     */
    public static boolean vibrateEnabled = true;
    
    public MySeekbar seekbar1;
    public MySeekbar seekbar2;
    public MySeekbar seekbar3;
    public MySeekbar seekbar4;
    public MySeekbar seekbar5;
    /**
     * Filled by bindViews in band order, so index 0 is seekbar1 and band 0; eqFlags uses the same
     * index, which the seekbar listeners rely on to recolor the matching label.
     */
    public MySeekbar[] seekbars;
    public TextView[] eqFlags;
    public TextView eqFlag1;
    public TextView eqFlag2;
    public TextView eqFlag3;
    public TextView eqFlag4;
    public TextView eqFlag5;
    public TextView trackName;
    public TextView trackArtist;
    public ImageView saveBtn;
    public ImageView playBtn;
    public ImageView prevBtn;
    public ImageView nextBtn;
    public RelativeLayout adLayout;
    public AudioManager audioManager;
    public Vibrator vibrator;
    public PresetRepository loader;
    public List<Preset> items;
    public int selectedIndex = 0;
    public int defaultIndex = 1;
    public PresetSaveDialog saveDialog;
    /**
     * Set true by the track-info broadcast or when updatePlayButton sees playback, and nothing in
     * this class sets it back to false, so once true the play, next and previous buttons always
     * send media keys instead of opening a player.
     */
    public boolean musicActive = false;
    public PlaybackReceiverHelper receiverHelper;
    /**
     * Handles the four actions registered in registerMusicReceiver; any other action is ignored.
     */
    public BroadcastReceiver eqReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bass.eq.music.player.theme.et_te")) {
                // The stop action ends the host activity after telling the user the equalizer
                // stopped.
                Toast.makeText(getActivity(), getString(R.string.toast_eq_stop), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (intent.getAction().equals("bass.eq.music.player.theme.sound_state_change")) {
                BaseEqFragment.this.updatePlayButton();
            } else if (intent.getAction().equals("bass.eq.music.player.theme.updateui")) {
                // Only forwards when an equalizer exists; the host must be a MainActivity, and a
                // failed cast or callback error is printed and dropped.
                if (EqManager.getEqualizer() != null) {
                    try {
                        ((MainActivity) BaseEqFragment.this.getActivity()).onFragmentStateChanged(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("net.coocent.eq.receive.action9".equals(intent.getAction())) {
                try {
                    // Marks music as active before parsing, so even a missing or unreadable extra
                    // switches the transport buttons to media-key mode.
                    BaseEqFragment.this.musicActive = true;
                    MusicInfo info = intent.getParcelableExtra("music");
                    if (info != null) {
                        if (BaseEqFragment.this.trackName != null) {
                            // A null title or artist keeps the label's current text and only puts
                            // a placeholder in when that text is empty, so a previous track's
                            // title survives an update that lacks one.
                            if (info.getTitle() != null) {
                                BaseEqFragment.this.trackName.setText(info.getTitle());
                            } else if (BaseEqFragment.this.trackName.getText() == null) {
                                BaseEqFragment.this.trackName.setText("unknow");
                            } else if (BaseEqFragment.this.trackName.getText().toString().isEmpty()) {
                                BaseEqFragment.this.trackName.setText("unknow");
                            }
                        }
                        if (BaseEqFragment.this.trackArtist != null) {
                            if (info.getArtist() != null) {
                                BaseEqFragment.this.trackArtist.setText(info.getArtist());
                            } else if (BaseEqFragment.this.trackArtist.getText() == null) {
                                BaseEqFragment.this.trackArtist.setText("unknow");
                            } else if (BaseEqFragment.this.trackArtist.getText().toString().isEmpty()) {
                                BaseEqFragment.this.trackArtist.setText("unknow");
                            }
                        }
                        // Returning here skips the failure toast, which is shown only when the
                        // extra is missing or parsing throws.
                        return;
                    }
                    Toast.makeText(BaseEqFragment.this.getContext(), BaseEqFragment.this.getString(R.string.toast_song_failed), Toast.LENGTH_SHORT).show();
                } catch (Exception e2) {
                    Toast.makeText(BaseEqFragment.this.getContext(), BaseEqFragment.this.getString(R.string.toast_song_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Unlike playOrPause and its siblings, these three listeners send the key without checking
     * whether music is active.
     */
    public final View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseEqFragment.this.sendMediaKey(MediaIntent.PLAY_PAUSE);
        }
    };
    public final View.OnClickListener previousListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseEqFragment.this.sendMediaKey(MediaIntent.PREVIOUS);
        }
    };
    public final View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseEqFragment.this.sendMediaKey(MediaIntent.NEXT);
        }
    };

    /**
     * Called on every progress change, including the programmatic ones from syncSeekbars, where
     * touched is false; level is already shifted down by 15.
     */
    public void onBandChanged(int band, int level, boolean touched) {
    }

    /**
     * Called after selectPreset has run and the label is back to gray.
     */
    public void onBandTouchEnded(int band) {
    }

    public abstract void onEqualizerReady();

    public void onPresetNotFound(boolean fromUser) {
    }

    public void onPresetSelected(int presetIndex, boolean fromUser) {
    }

    /**
     * Refills the existing list in place when there is one, so anything holding a reference to
     * items sees the new presets; needs loader from initPresets.
     */
    @Override
    public void onPresetsChanged(int state) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(this.loader.getPresets());
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    /**
     * Advances EqManager's current index with no upper bound here. A negative index is left
     * unchanged and no hook runs.
     */
    public void incrementValue() {
        try {
            if (EqManager.getEqualizer() != null) {
                int index = EqManager.getCurrentIndex();
                if (index >= 0) {
                    index++;
                    EqManager.setCurrentIndex(index);
                    onIndexIncreased(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors incrementValue but stops at zero: index 3 becomes 2 and calls onIndexDecreased(2),
     * while index 0 stays put with no hook. Exceptions are swallowed without a trace.
     */
    public void decrementValue() {
        try {
            if (EqManager.getEqualizer() != null) {
                int index = EqManager.getCurrentIndex();
                if (index > 0) {
                    index--;
                    EqManager.setCurrentIndex(index);
                    onIndexDecreased(index);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Keeps the repository in loader so onPresetsChanged and the save dialog can reload from it
     * later.
     */
    public void initPresets() {
        PresetRepository repository = new PresetRepository(getActivity());
        this.loader = repository;
        this.items = repository.getPresets();
    }

    /**
     * Until this runs, vibrate() does nothing and isMusicPlaying() returns false, since both check
     * for null services.
     */
    private void initAudio() {
        this.audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        this.vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Array order here defines band numbers: seekbar1 and eqFlag1 are band 0, seekbar5 and eqFlag5
     * are band 4.
     */
    private void bindViews(View v) {
        this.seekbar1 = v.findViewById(R.id.seekbar1);
        this.seekbar2 = v.findViewById(R.id.seekbar2);
        this.seekbar3 = v.findViewById(R.id.seekbar3);
        this.seekbar4 = v.findViewById(R.id.seekbar4);
        this.seekbar5 = v.findViewById(R.id.seekbar5);
        this.seekbars = new MySeekbar[]{this.seekbar1, this.seekbar2, this.seekbar3, this.seekbar4, this.seekbar5};
        this.eqFlag1 = v.findViewById(R.id.eq_flag_1);
        this.eqFlag2 = v.findViewById(R.id.eq_flag_2);
        this.eqFlag3 = v.findViewById(R.id.eq_flag_3);
        this.eqFlag4 = v.findViewById(R.id.eq_flag_4);
        this.eqFlag5 = v.findViewById(R.id.eq_flag_5);
        this.eqFlags = new TextView[]{this.eqFlag1, this.eqFlag2, this.eqFlag3, this.eqFlag4, this.eqFlag5};
        this.saveBtn = v.findViewById(R.id.iv_save);
        this.playBtn = v.findViewById(R.id.playbtn);
        this.prevBtn = v.findViewById(R.id.prev);
        this.nextBtn = v.findViewById(R.id.next);
        this.trackName = v.findViewById(R.id.track_name);
        this.trackArtist = v.findViewById(R.id.track_artist);
        this.adLayout = v.findViewById(R.id.ad_layout);
    }

    /**
     * One listener routes all four buttons by view id; seekbar listeners are attached at the end,
     * after bindViews has filled the seekbars array.
     */
    private void setupClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_save:
                        BaseEqFragment.this.showSaveDialog();
                        return;
                    case R.id.next:
                        BaseEqFragment.this.playNext();
                        return;
                    case R.id.playbtn:
                        BaseEqFragment.this.playOrPause();
                        return;
                    case R.id.prev:
                        BaseEqFragment.this.playPrevious();
                        return;
                    default:
                        return;
                }
            }
        };
        this.saveBtn.setOnClickListener(clickListener);
        this.playBtn.setOnClickListener(clickListener);
        this.nextBtn.setOnClickListener(clickListener);
        this.prevBtn.setOnClickListener(clickListener);
        setupSeekbarListeners();
    }

    public final void setupExtras() {
    }

    /**
     * Each listener captures its own band index and its own touched flag, so drags on different
     * bars do not interfere.
     */
    public final void setupSeekbarListeners() {
        int i = 0;
        while (true) {
            MySeekbar[] mySeekbarArr = this.seekbars;
            if (i < mySeekbarArr.length) {
                final int band = i;
                mySeekbarArr[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // True only between the start and stop of a user drag, which separates user
                    // moves from setProgress calls made by syncSeekbars.
                    boolean touched = false;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs on every progress step, so a drag gives one short pulse per step,
                        // and syncSeekbars also vibrates for each bar whose progress changes.
                        BaseEqFragment.this.vibrate();
                        // Seekbar progress is the band level shifted up by 15
                        int level = progress - 15;
                        if (EqManager.getEqualizer() != null) {
                            // For example progress 20 becomes level 5 and progress 0 becomes -15;
                            // with no equalizer the level is dropped but the label and the hook
                            // still update.
                            EqManager.setBandLevel(band, level);
                        }
                        if (this.touched) {
                            // Highlights the band's label only during a drag; programmatic changes
                            // leave it alone.
                            BaseEqFragment.this.eqFlags[band].setTextColor(BaseEqFragment.this.getResources().getColor(R.color.colorAccent));
                        }
                        BaseEqFragment.this.onBandChanged(band, level, this.touched);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        this.touched = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Passes the drag flag to selectPreset as fromUser before clearing it,
                        // then returns the label to gray and calls the hook.
                        BaseEqFragment.this.selectPreset(this.touched);
                        this.touched = false;
                        BaseEqFragment.this.eqFlags[band].setTextColor(BaseEqFragment.this.getResources().getColor(R.color.txt_default_gray));
                        BaseEqFragment.this.onBandTouchEnded(band);
                    }
                });
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Must be balanced by onDestroy, which unregisters both this receiver and the helper.
     */
    public final void registerMusicReceiver() {
        // The helper is created only on API 26+, and onDestroy unregisters it under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.receiverHelper = new PlaybackReceiverHelper();
            this.receiverHelper.register(getActivity());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bass.eq.music.player.theme.et_te");
        intentFilter.addAction("bass.eq.music.player.theme.updateui");
        intentFilter.addAction("bass.eq.music.player.theme.sound_state_change");
        intentFilter.addAction("net.coocent.eq.receive.action9");
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is detached; onDestroy checks the same condition before
        // unregistering.
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+ requires an export flag when registering.
                activity.registerReceiver(this.eqReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(this.eqReceiver, intentFilter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the play icon each time the fragment returns, since playback may have changed
        // while it was hidden.
        updatePlayButton();
    }

    /**
     * Inverse of the seekbar mapping: progress = level + 15, so level -3 shows as 12. Because
     * listeners are already attached, each change also writes the level back to EqManager when an
     * equalizer exists and runs onBandChanged; the final selectPreset(false) reports the match as
     * not user-made.
     */
    public final void syncSeekbars() {
        this.seekbar1.setProgress(EqManager.getBandLevel(0) + 15);
        this.seekbar2.setProgress(EqManager.getBandLevel(1) + 15);
        this.seekbar3.setProgress(EqManager.getBandLevel(2) + 15);
        this.seekbar4.setProgress(EqManager.getBandLevel(3) + 15);
        this.seekbar5.setProgress(EqManager.getBandLevel(4) + 15);
        selectPreset(false);
    }

    /**
     * EventDispatcher.release() in onDestroy is the counterpart.
     */
    public void registerEventBus() {
        EventDispatcher.getInstance().register(this);
    }

    /**
     * Shows the pause icon while AudioManager reports music active and the play icon otherwise;
     * musicActive is raised here but never lowered.
     */
    public final void updatePlayButton() {
        try {
            if (this.playBtn != null && isMusicPlaying()) {
                this.playBtn.setImageResource(R.drawable.bg_bottom_pause_white);
                this.musicActive = true;
            } else {
                this.playBtn.setImageResource(R.drawable.bg_bottom_play_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pattern {0, 50} with repeat -1 means no delay, one 50 ms pulse and no repetition.
     */
    public void vibrate() {
        if (this.vibrator != null && vibrateEnabled) {
            this.vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    /**
     * isMusicActive reports music playing on the device from any app, not only this one.
     */
    public final boolean isMusicPlaying() {
        return this.audioManager != null && this.audioManager.isMusicActive();
    }

    /**
     * Order matters: views must be bound before listeners and sync, audio services set before sync
     * so vibrate and play checks work, and listeners attached before syncSeekbars so the synced
     * levels go through the band hooks.
     */
    public void initView(View view) {
        bindViews(view);
        initAudio();
        setupClickListeners();
        syncSeekbars();
        registerMusicReceiver();
        registerEventBus();
        setupExtras();
    }

    /**
     * Falls back to launching a music player when musicActive is false and nothing is playing;
     * playNext and playPrevious follow the same rule.
     */
    public final void playOrPause() {
        if (this.musicActive || isMusicPlaying()) {
            sendMediaKey(MediaIntent.PLAY_PAUSE);
        } else {
            openMusicPlayer();
        }
    }

    public final void playNext() {
        if (this.musicActive || isMusicPlaying()) {
            sendMediaKey(MediaIntent.NEXT);
        } else {
            openMusicPlayer();
        }
    }

    public final void playPrevious() {
        if (this.musicActive || isMusicPlaying()) {
            sendMediaKey(MediaIntent.PREVIOUS);
        } else {
            openMusicPlayer();
        }
    }

    /**
     * If no activity handles the generic music-player action, startActivity throws and the user
     * gets a toast instead.
     */
    public final void openMusicPlayer() {
        try {
            startActivity(new Intent("android.intent.action.MUSIC_PLAYER"));
        } catch (Exception e) {
            Toast.makeText(getContext(), R.string.can_not_open_musicplayer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is built once and reused, and refreshNameText() is called before every show.
     */
    public final void showSaveDialog() {
        if (this.saveDialog == null) {
            this.saveDialog = new PresetSaveDialog(getActivity());
            this.saveDialog.setupDialog(getActivity(), this.loader, this);
        }
        this.saveDialog.refreshNameText();
        this.saveDialog.show();
    }

    /**
     * Enables or disables the effect in EqManager, then lets the subclass react through
     * onEqChanged.
     */
    public void applyEnabled(boolean enabled) {
        EqManager.setEnabled(enabled);
        onEqChanged();
    }

    public void onIndexIncreased(int position) {
    }

    public void onIndexDecreased(int position) {
    }

    public void onReset() {
    }

    public void onEqualizerToggled() {
    }

    public void onVolumeChanged(int volume) {
    }

    public void onVolumeUpdated(int volume) {
    }

    public void onEqChanged() {
    }

    /**
     * Linear scan for the first preset whose five band values all equal EqManager's current
     * levels, so duplicates resolve to the lowest index. For example, levels 3,0,0,0,3 select
     * preset 2 only if presets 0 and 1 differ in some band; an empty list or no match calls
     * onPresetNotFound.
     */
    public final void selectPreset(boolean fromUser) {
        for (int i = 0; i < this.items.size(); i++) {
            if (EqManager.getBandLevel(0) != this.items.get(i).getBand1() || EqManager.getBandLevel(1) != this.items.get(i).getBand2() || EqManager.getBandLevel(2) != this.items.get(i).getBand3() || EqManager.getBandLevel(3) != this.items.get(i).getBand4() || EqManager.getBandLevel(4) != this.items.get(i).getBand5()) {
            } else {
                onPresetSelected(i, fromUser);
                return;
            }
        }
        onPresetNotFound(fromUser);
    }

    /**
     * Builds a down and an up event with the same timestamp for the chosen key and dispatches both
     * through AudioManager, which routes them to the active media session. A detached fragment
     * makes context null, and the resulting exception is printed and ignored.
     */
    public final void sendMediaKey(MediaIntent mediaIntent) {
        KeyEvent keyEventDown = null;
        KeyEvent keyEventUp = null;
        try {
            Context context = getActivity();
            long now = SystemClock.uptimeMillis();
            switch (mediaIntent) {
                case PREVIOUS:
                    keyEventDown = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    keyEventUp = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
                    break;
                case PLAY_PAUSE:
                    keyEventDown = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    keyEventUp = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
                    break;
                case NEXT:
                    keyEventDown = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    keyEventUp = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
                    break;
                case STOP:
                    keyEventDown = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP, 0);
                    keyEventUp = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP, 0);
                    break;
            }
            AudioManager audioManager2 = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager2.dispatchMediaKeyEvent(keyEventDown);
            audioManager2.dispatchMediaKeyEvent(keyEventUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the dialog means the next showSaveDialog builds a fresh one for the current
        // activity.
        this.saveDialog = null;
        // Unregisters only when still attached, matching the attached check in
        // registerMusicReceiver.
        if (!(this.eqReceiver == null || getActivity() == null)) {
            getActivity().unregisterReceiver(this.eqReceiver);
        }
        EventDispatcher.release();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PlaybackReceiverHelper helper = this.receiverHelper;
            if (helper != null) {
                helper.unregister(getActivity());
            }
        }
    }

    /**
     * Each constant maps to one media keycode in sendMediaKey; STOP has no button in this class.
     */
    public enum MediaIntent {
        NEXT,
        PLAY_PAUSE,
        PREVIOUS,
        STOP
    }
}
