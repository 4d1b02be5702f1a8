/*
 * Drives an equalizer screen: one tab per preset, five band value labels, bass and 3D strength
 * seek bars, a volume seek bar, six sound-mode buttons and a pair of level visualizers, all kept
 * in step with EqManager and MusicService. Two paths run side by side. Callbacks such as
 * onPresetSelected, onPresetNotFound, onBandChanged, onVolumeChanged and onDataReceived push state
 * into the views, while the tab, seek bar and click listeners push user input back into EqManager,
 * the static MusicService fields and the default shared preferences. onCreateView sets every
 * initial value before it attaches any listener. State shared across methods is presetChanging,
 * currentMode, userDragging and the pending hide message for the volume label.
 */
package wdtc.com.app.equalizer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.EqManager;
import unnamed.ModeSettingsLauncher;
import unnamed.PrefsUtil;
import unnamed.PresetListener;
import unnamed.PresetSaveDialog;

import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.view.LeftVisualizerView;
import wdtc.com.app.equalizer.view.RightVisualizerView;

import wetc.mylibrary.snackbar.SnackBar;

/**
 * Screen for preset tabs, band labels, effect strengths, volume and sound modes; see the callbacks
 * and listeners below for how changes flow in each direction.
 */
public class EqFragment0 extends BaseEqFragment {


    /**
     * Static, so it is shared by every instance in the process; applyMode clears it the first time
     * it boots with no mode, so the +5 volume step happens once per process.
     */
    public static boolean firstAdjust = true;
    public TabLayout tabLayout;
    public LeftVisualizerView leftVisualizer;
    public RightVisualizerView rightVisualizer;
    public TextView eq1Value, eq2Value, eq3Value, eq4Value, eq5Value;
    public TextView bassValue;
    public TextView threeDValue;
    public TextView eqValueViews[];
    public MySeekbar bassSeekBar;
    public MySeekbar threeDSeekBar;
    public TextView bassFlag;
    public TextView threeDFlag;
    public SeekBar balanceSeekBar;
    public ImageView questionIcon;
    public TextView volumeValue;
    public RelativeLayout normalLayout;
    public View musicLayout, outdoorLayout;
    public View meetingLayout;
    public View sleepLayout;
    public View muteLayout;
    public View rootView;
    /**
     * True while the trailing "user" tab stands for levels that match no preset; the tab listener
     * checks it before removing that tab.
     */
    public boolean presetChanging = false;

    @Override
    public void onPresetNotFound(boolean fromUser) {
        // After the inherited handling, this marks a custom state, shows only the save button and
        // moves selection to a trailing "user" tab.
        super.onPresetNotFound(fromUser);
        presetChanging = true;
        updateEditVisibility(true, -1);
        // getTabAt(-1) returns null when there are no tabs, so nothing is added or selected on an
        // empty tab layout.
        if (tabLayout.getTabAt(tabLayout.getTabCount() - 1) != null) {
            // Add the "user" tab when it is not already the last one
            if (!tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals(getResources().getString(R.string.user))) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(R.string.user);
                tabLayout.addTab(tab);
            }
            // The last tab is the "user" tab here, whether it was just added or already present.
            selectTabDelayed(tabLayout.getTabCount() - 1);
        }
    }

    @Override
    public void onPresetSelected(int presetIndex, boolean fromUser) {
        super.onPresetSelected(presetIndex, fromUser);
        // A known preset clears the custom flag, so the tab listener may drop the trailing "user"
        // tab when this selection lands.
        presetChanging = false;
        updateEditVisibility(false, presetIndex);
        selectTabDelayed(presetIndex);

    }

    /**
     * Selection runs 200 ms later on the tab layout's message queue, and selecting fires
     * tabListener.onTabSelected, which also applies the preset levels. An out-of-range position
     * gives a null tab, and the catch swallows the resulting exception.
     */
    public final void selectTabDelayed(final int position) {
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    tab.select();
                    // Records the selected tab's text as the service's preset name and flags the
                    // change, as the tab listener does too.
                    MusicService.presetName = tabLayout.getTabAt(position).getText().toString();
                    EqManager.setPresetChanged(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the enabled or disabled state each time the screen comes back, since
        // EqManager.isEnabled() may have changed meanwhile.
        onEqualizerReady();
    }

    /**
     * The tabs are rebuilt from items, which must already hold the new list.
     */
    @Override
    public void onPresetsChanged(int state) {
        super.onPresetsChanged(state);
        // Clearing first stops tabs from piling up, because addTabs appends one tab per item
        // without checking what is already there.
        clearTabs();
        addTabs();
        // Selects the newest tab after the rebuild, through the same 200 ms delay.
        selectTabDelayed(tabLayout.getTabCount() - 1);
    }

    @Override
    public void onBandChanged(int bandID, int newBandLevel, boolean touched) {
        super.onBandChanged(bandID, newBandLevel, touched);
        // Positive levels get an explicit plus: 3 shows "+3", 0 shows "0" and -4 shows "-4".
        // bandID indexes the five label views, so it must be 0 to 4.
        eqValueViews[bandID].setText(newBandLevel > 0 ? "+" + String.valueOf(newBandLevel) : String.valueOf(newBandLevel));
        if (touched) {
            // Accent colour marks the band while it is being touched; onBandTouchEnded sets it
            // back to gray.
            eqValueViews[bandID].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onBandTouchEnded(int bandID) {
        super.onBandTouchEnded(bandID);
        eqValueViews[bandID].setTextColor(getResources().getColor(R.color.txt_default_gray));
    }

    @Override
    public void onVolumeUpdated(int newBalanceLevel) {
        super.onVolumeUpdated(newBalanceLevel);
        // setProgress also fires balanceListener.onProgressChanged when the value changes, which
        // writes the volume back to EqManager. That listener shows the label only during a drag,
        // so it is shown here explicitly.
        balanceSeekBar.setProgress(newBalanceLevel);
        updateVolumeLabel(newBalanceLevel);
    }

    @Override
    public void onEqualizerReady() {
        // Every band bar, the bass bar and the 3D bar follow the single EqManager.isEnabled()
        // flag.
        for (int i = 0; i < seekbars.length; i++) {
            seekbars[i].setEnabled(EqManager.isEnabled());
        }
        bassSeekBar.setEnabled(EqManager.isEnabled());
        threeDSeekBar.setEnabled(EqManager.isEnabled());
        // The first child of the TabLayout is taken as the strip holding one view per tab; making
        // those views unclickable blocks preset changes while the equalizer is off.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(EqManager.isEnabled());
            }
        }
        try {
            // Unselected tabs keep the normal colour; the selected tab shows accent when enabled
            // and the off colour when disabled. Any failure here is printed and skipped.
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_nomal_text_color), getResources().getColor(EqManager.isEnabled() ? R.color.colorAccent : R.color.tab_off_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public PresetSaveDialog presetDialog;

    @Override
    public void initPresets() {
        // Only delegates; it runs first in onCreateView because addTabs reads items.
        super.initPresets();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: presets must exist before bindViews builds tabs, views must be bound
        // before initIconsAndState sets values, and listeners come last so the initial setProgress
        // calls reach none of the listeners defined here.
        View root = inflater.inflate(R.layout.eq_0, container, false);
        initPresets();
        bindViews(root);
        initView(root);
        initIconsAndState();
        bindListeners();
        return root;
    }

    private void bindViews(View root) {
        tabLayout = root.findViewById(R.id.tabs);
        // Tabs are built as soon as the layout is found. The first tab added to an empty layout
        // becomes selected, but tabListener is not attached yet, so no preset levels are applied
        // at this point.
        addTabs();
        leftVisualizer = root.findViewById(R.id.leftVisualizer);
        rightVisualizer = root.findViewById(R.id.rightVisualizer);
        visualizerTip = root.findViewById(R.id.visualizer_tip);
        eq1Value = root.findViewById(R.id.eq1_val);
        eq2Value = root.findViewById(R.id.eq2_val);
        eq3Value = root.findViewById(R.id.eq3_val);
        eq4Value = root.findViewById(R.id.eq4_val);
        eq5Value = root.findViewById(R.id.eq5_val);
        // The array order is the band index used by onBandChanged, onBandTouchEnded and
        // syncSeekBars.
        eqValueViews = new TextView[]{eq1Value, eq2Value, eq3Value, eq4Value, eq5Value};
        bassSeekBar = root.findViewById(R.id.seekbar_bass);
        threeDSeekBar = root.findViewById(R.id.seekbar_3d);
        bassValue = root.findViewById(R.id.bass_val);
        threeDValue = root.findViewById(R.id.d3_val);
        bassFlag = root.findViewById(R.id.bass_flag);
        threeDFlag = root.findViewById(R.id.d3_flag);
        balanceSeekBar = root.findViewById(R.id.seekbar_balance);
        questionIcon = root.findViewById(R.id.iv_question);
        switchIcon = root.findViewById(R.id.iv_zhuan);
        volumeValue = root.findViewById(R.id.volume_value);
        normalLayout = root.findViewById(R.id.nomal_layout);
        musicLayout = root.findViewById(R.id.music_layout);
        outdoorLayout = root.findViewById(R.id.ourdor_layout);
        meetingLayout = root.findViewById(R.id.metting_layout);
        sleepLayout = root.findViewById(R.id.sleep_layout);
        muteLayout = root.findViewById(R.id.mute_layout);
        rootView = root.findViewById(R.id.root_view);
        editIcon = root.findViewById(R.id.iv_edit);
        userIcon = root.findViewById(R.id.iv_user);
        musicIcon = root.findViewById(R.id.iv_music);
        screenIcon = root.findViewById(R.id.iv_sceen);
        meetingIcon = root.findViewById(R.id.iv_huiyi);
        sleepIcon = root.findViewById(R.id.iv_sleep);
        noVoiceIcon = root.findViewById(R.id.iv_novoic);
        // Index j of this array, of modeTexts and of both icon resource arrays pairs with mode
        // constant j, so updateModeIcons can use the mode number directly.
        modeIcons = new ImageView[]{userIcon, musicIcon, screenIcon, meetingIcon, sleepIcon, noVoiceIcon};
        userText = root.findViewById(R.id.tv_user);
        musicText = root.findViewById(R.id.tv_music);
        screenText = root.findViewById(R.id.tv_screen);
        meetingText = root.findViewById(R.id.tv_huiyi);
        sleepText = root.findViewById(R.id.tv_sleep);
        noVoiceText = root.findViewById(R.id.tv_novoic);
        modeTexts = new TextView[]{userText, musicText, screenText, meetingText, sleepText, noVoiceText};
    }

    private void bindListeners() {
        // Attached only after initIconsAndState, so restoring bass, 3D and volume values does not
        // write them straight back through these listeners.
        threeDSeekBar.setOnSeekBarChangeListener(threeDListener);
        bassSeekBar.setOnSeekBarChangeListener(bassListener);
        tabLayout.setOnTabSelectedListener(tabListener);
        balanceSeekBar.setOnSeekBarChangeListener(balanceListener);
        questionIcon.setOnClickListener(clickListener);
        normalLayout.setOnClickListener(clickListener);
        musicLayout.setOnClickListener(clickListener);
        meetingLayout.setOnClickListener(clickListener);
        outdoorLayout.setOnClickListener(clickListener);
        sleepLayout.setOnClickListener(clickListener);
        muteLayout.setOnClickListener(clickListener);
        editIcon.setOnClickListener(clickListener);
    }

    public ImageView editIcon;
    public ImageView userIcon;
    public TextView userText;
    public ImageView musicIcon;
    public TextView musicText;
    public ImageView screenIcon;
    public TextView screenText;
    public ImageView meetingIcon;
    public TextView meetingText;
    public ImageView sleepIcon;
    public TextView sleepText;
    public ImageView noVoiceIcon;
    public TextView noVoiceText;
    public ImageView[] modeIcons;
    public TextView[] modeTexts;
    public int[] iconOffRes, iconOnRes;

    /**
     * The resource arrays must be filled before applyMode, because updateModeIcons indexes them.
     * applyMode then runs with makeNotice false and boot true, so no snack appears and no mode is
     * toggled off.
     */
    public final void initIconsAndState() {
        iconOffRes = new int[]{R.drawable.user_icon, R.drawable.music_icon, R.drawable.sceen_icon,
                R.drawable.huiyi_icon, R.drawable.sleep_icon, R.drawable.novoice_icon};
        iconOnRes = new int[]{R.drawable.user_icon_on, R.drawable.music_icon_on, R.drawable.sceen_icon_on,
                R.drawable.huiyi_icon_on, R.drawable.sleep_icon_on, R.drawable.novoice_icon_on};
        syncSeekBars();
        onEqualizerReady();
        applyMode(EqManager.getCurrentMode(), false, true);
        // The visualizers stay visible unless the "visualizer" preference holds false.
        setVisualizerVisible((Boolean) PrefsUtil.get(getContext(), "visualizer", true));
    }

    public TextView visualizerTip;

    @Override
    public void onReset() {
        // Restores the volume bar from EqManager after the inherited reset; the null check covers
        // calls made before the views are bound.
        super.onReset();
        if (balanceSeekBar != null) {
            balanceSeekBar.setProgress(EqManager.getMusicVolume());
        }
    }

    @Override
    public void onVolumeChanged(int newVolume) {
        super.onVolumeChanged(newVolume);
        balanceSeekBar.setProgress(newVolume);
        updateVolumeLabel(newVolume);
    }

    @Override
    public void onDataReceived(byte[] waveform) {
        // waveform[0] drives the left meter and waveform[1] the right, so the array must hold at
        // least two bytes.
        super.onDataReceived(waveform);
        if (leftVisualizer != null) {
            leftVisualizer.setLevel(waveform[0]);
        }
        if (rightVisualizer != null) {
            rightVisualizer.setLevel(waveform[1]);
        }
    }

    public final void syncSeekBars() {
        // Strengths are read as floats and cast down for the seek bars and labels.
        float bassPlayBackValue = EqManager.getBassStrength();
        float threeDPlayBackValue = EqManager.getVirtualizerStrength();
        bassSeekBar.setProgress((int) bassPlayBackValue);
        threeDSeekBar.setProgress((int) threeDPlayBackValue);
        // The label scales strength by 15/1000 and truncates: 1000 shows 15, 500 gives 7.5 and
        // shows 7.
        bassValue.setText(String.valueOf((int) (bassPlayBackValue * 15f / 1000f)));
        threeDValue.setText(String.valueOf((int) (threeDPlayBackValue * 15f / 1000f)));
        for (int i = 0; i < eqValueViews.length; i++) {
            int band = EqManager.getBandLevel(i);
            // Same plus-sign format as onBandChanged, read straight from EqManager for bands 0 to
            // 4.
            eqValueViews[i].setText(band > 0 ? "+" + String.valueOf(band) : String.valueOf(band));
        }
        // The max is set before onReset, so the restored volume is not clamped against an
        // earlier max.
        balanceSeekBar.setMax(MusicService.maxMusicVolume);
        onReset();
    }

    // Hides the volume label when the delayed message arrives
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                hideVolumeLabel();
            }
        }
    };
    /**
     * Delay in milliseconds between the last volume update and the label hiding.
     */
    public long hideDelayMillis = 2000;
    /**
     * Display time passed to the snack builder in showSnack.
     */
    public Short snackDuration = 2000;

    /**
     * Every call restarts the hide timer, so the label stays up while updates keep arriving less
     * than 2 s apart.
     */
    public final void updateVolumeLabel(int value) {
        volumeValue.setText(String.valueOf(value));
        if (volumeValue.getVisibility() != View.VISIBLE) {
            volumeValue.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    public final void hideVolumeLabel() {
        if (volumeValue.getVisibility() != View.GONE) {
            volumeValue.setVisibility(View.GONE);
        }
    }

    public void cancelHide() {
        if (hideHandler != null) {
            // A null token removes every pending message and callback on this handler, not just
            // the hide message.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    public void scheduleHide() {
        if (hideHandler != null) {
            // Cancelling first leaves at most one hide pending, so only the latest update counts.
            cancelHide();
            Message msg = new Message();
            msg.what = 0;
            hideHandler.sendMessageDelayed(msg, hideDelayMillis);
        }
    }

    public final void clearTabs() {
        // The count check skips removeAllTabs when there is nothing to remove.
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
    }

    /**
     * Appends one tab per item, in item order, so tab position i matches items.get(i). The first
     * tab added to an empty layout is selected, firing tabListener if it is attached.
     */
    public final void addTabs() {
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(items.get(i).getName());
            tabLayout.addTab(tab);
        }
    }

    /**
     * Same as addTabs, but no tab is selected, so tabListener does not fire until the caller
     * selects a tab itself.
     */
    public final void addTabsSilently() {
        for (int i = 0; i < items.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(items.get(i).getName());
            tabLayout.addTab(tab, false);
        }
    }

    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Any selected tab, including the "user" tab, becomes the service's preset name.
                MusicService.presetName = tab.getText().toString();
                EqManager.setPresetChanged(true);
                int selPos = tab.getPosition();
                // Only positions backed by a preset apply levels; the trailing "user" tab falls
                // outside items and skips this block.
                if (selPos >= 0 && selPos < items.size()) {
                    presetChanging = false;
                    updateEditVisibility(false, selPos);
                    for (int i = 0; i < seekbars.length; i++) {
                        // Band seek bars are offset by 15 from the preset level
                        int progress = items.get(selPos).getLevels()[i] + 15;
                        seekbars[i].setProgress(progress);
                    }
                }

                // This removes the trailing "user" tab once a regular preset is picked, but not
                // while a reset is in progress. A reset re-adds the tab through onPresetNotFound.
                if (!presetChanging && tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText().toString().trim().equals(getResources().getString(R.string.user))) {
                    tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                }
            } catch (Exception e) {
                // A null tab text, or a missing last tab, ends here with the exception printed.
                e.printStackTrace();
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener threeDListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs on programmatic changes as well as drags, so every progress change is written
            // to EqManager.
            vibrate();
            EqManager.setVirtualizerStrength(progress);
            // Integer scaling: progress 700 gives 10500 / 1000, shown as 10.
            threeDValue.setText(String.valueOf(progress * 15 / 1000));
            threeDValue.setTextColor(getResources().getColor(R.color.colorAccent));
            threeDFlag.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the bar returns the label and flag to gray.
            threeDValue.setTextColor(getResources().getColor(R.color.txt_default_gray));
            threeDFlag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }
    };
    public SeekBar.OnSeekBarChangeListener bassListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrate();
            // Bass strength is written on every change, whether from a drag or from setProgress.
            EqManager.setBassStrength(progress);
            // Same 15/1000 integer scaling as the 3D label: 1000 shows 15.
            bassValue.setText(String.valueOf(progress * 15 / 1000));
            bassValue.setTextColor(getResources().getColor(R.color.colorAccent));
            bassFlag.setTextColor(getResources().getColor(R.color.colorAccent));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Colours go back to gray once the drag ends.
            bassValue.setTextColor(getResources().getColor(R.color.txt_default_gray));
            bassFlag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }
    };
    /**
     * Starts with no mode; initIconsAndState sets the real value through applyMode.
     */
    public int currentMode = MODE_ALL_CANCEL;
    public SeekBar.OnSeekBarChangeListener balanceListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            vibrate();
            // The value goes to EqManager and to the MusicService field of the active mode;
            // MODE_ALL_CANCEL matches no case, so only EqManager is written then.
            EqManager.setMusicVolume(progress);
            switch (currentMode) {
                case MODE_NOMAL:
                    MusicService.normalMusicVolume = progress;
                    break;
                case MODE_MUISC:
                    MusicService.musicModeMusicVolume = progress;
                    break;
                case MODE_OURDOR:
                    MusicService.outdoorModeMusicVolume = progress;
                    break;
                case MODE_METTING:
                    MusicService.meetingModeMusicVolume = progress;
                    break;
                case MODE_SLEEP:
                    MusicService.sleepModeMusicVolume = progress;
                    break;
                case MODE_MUTE:
                    MusicService.muteModeMusicVolume = progress;
                    break;
            }
            // Programmatic updates come through here too, but only a drag shows the label; other
            // callers call updateVolumeLabel themselves.
            if (userDragging) {
                updateVolumeLabel(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Ends the drag, then saves the final value under the active mode's key with commit,
            // which writes synchronously. Nothing is saved when no mode is active.
            userDragging = false;
            switch (currentMode) {
                case MODE_NOMAL:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case MODE_MUISC:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case MODE_OURDOR:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case MODE_METTING:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case MODE_SLEEP:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case MODE_MUTE:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
            }
            // Hides the label two seconds after release.
            scheduleHide();
        }
    };
    /**
     * Mode numbers 0 to 5 double as indices into modeIcons, modeTexts and the icon resource
     * arrays; -1 means no mode.
     */
    private static final int MODE_ALL_CANCEL = -1;
    private static final int MODE_NOMAL = 0;
    private static final int MODE_MUISC = 1;
    private static final int MODE_OURDOR = 2;
    private static final int MODE_METTING = 3;
    private static final int MODE_SLEEP = 4;
    private static final int MODE_MUTE = 5;
    public boolean userDragging = false;
    public ImageView switchIcon;

    /**
     * The selected index gets its on icon and accent text, every other index gets its off icon and
     * white text, and a negative mode turns all six off. For example mode 2 lights only index 2.
     */
    public final void updateModeIcons(int selectedMode) {
        try {
            for (int j = 0; j < modeIcons.length; j++) {
                if (selectedMode >= 0 && selectedMode == j) {
                    modeIcons[j].setImageResource(iconOnRes[j]);
                    modeTexts[j].setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (selectedMode >= 0 && selectedMode != j) {
                    modeIcons[j].setImageResource(iconOffRes[j]);
                    modeTexts[j].setTextColor(getResources().getColor(R.color.a_white));
                } else if (selectedMode < 0) {
                    modeIcons[j].setImageResource(iconOffRes[j]);
                    modeTexts[j].setTextColor(getResources().getColor(R.color.a_white));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * makeNotice marks a user tap, which toggles a mode and shows a snack; boot marks startup.
     * Tapping meeting while currentMode is already meeting turns mode into MODE_ALL_CANCEL, so
     * with boot false EqManager.cancelAllModes(true) runs and the snack names the cancel action.
     */
    public final void applyMode(int mode, boolean makeNotice, boolean boot) {
        try {
            String name = "";
            if (makeNotice) {
                // Tapping the active mode again cancels it
                if (currentMode == mode) {
                    mode = MODE_ALL_CANCEL;
                }
            }

            switch (mode) {
                case MODE_NOMAL:
                    name = getString(R.string.normal);
                    EqManager.applyNormalMode();
                    break;
                case MODE_MUISC:
                    name = getString(R.string.music_mode);
                    EqManager.applyMusicMode();
                    break;
                case MODE_OURDOR:
                    name = getString(R.string.ourdors_mode);
                    EqManager.applyOutdoorMode();
                    break;
                case MODE_METTING:
                    name = getString(R.string.metting_mode);
                    EqManager.applyMeetingMode();
                    break;
                case MODE_SLEEP:
                    name = getString(R.string.sleep_mode);
                    EqManager.applySleepMode();
                    break;
                case MODE_MUTE:
                    name = getString(R.string.mute_mode);
                    EqManager.applyMuteMode();
                    break;
                case MODE_ALL_CANCEL:
                    // At boot with no mode, no mode is applied; the stored volume is re-applied,
                    // raised by 5 on the first boot in the process, so 7 becomes 12.
                    if (boot) {
                        int progress = EqManager.getMusicVolume();
                        if (firstAdjust) {
                            firstAdjust = false;
                            progress += 5;
                        }
                        EqManager.setMusicVolume(progress);
                        balanceSeekBar.setProgress(progress);
                    } else {
                        name = getString(R.string.cancel_all_mode);
                        EqManager.cancelAllModes(true);
                    }
                    break;
                default:
                    break;
            }
            // currentMode is set before showSnack because the snack reads it to decide whether to
            // offer the settings action. Values outside -1 to 5 apply nothing and leave all icons
            // off.
            currentMode = mode;
            updateModeIcons(currentMode);
            showSnack(makeNotice, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A custom preset shows only the save button. Otherwise positions 0 to 9 show the switch icon
     * and any other position, -1 included, shows the edit icon, with the save button hidden.
     */
    public final void updateEditVisibility(boolean customPreset, int selectedTabPosition) {
        if (customPreset) {
            saveBtn.setVisibility(View.VISIBLE);
            switchIcon.setVisibility(View.INVISIBLE);
            editIcon.setVisibility(View.INVISIBLE);
        } else {
            if (selectedTabPosition >= 0 && selectedTabPosition < 10) {
                switchIcon.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
            } else {
                switchIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.VISIBLE);
            }
            saveBtn.setVisibility(View.INVISIBLE);

        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The six mode layouts break out of the switch to reach onReset; the question and edit
            // icons, and any other view, return early.
            switch (v.getId()) {
                case R.id.nomal_layout:
                    applyMode(MODE_NOMAL, true, false);
                    break;
                case R.id.ourdor_layout:
                    applyMode(MODE_OURDOR, true, false);
                    break;
                case R.id.metting_layout:
                    applyMode(MODE_METTING, true, false);
                    break;
                case R.id.sleep_layout:
                    applyMode(MODE_SLEEP, true, false);
                    break;
                case R.id.mute_layout:
                    applyMode(MODE_MUTE, true, false);
                    break;
                case R.id.music_layout:
                    applyMode(MODE_MUISC, true, false);
                    break;
                case R.id.iv_question:
                    showTip();
                    return;
                case R.id.iv_edit:
                    showPresetDialog();
                    return;
                default:
                    return;
            }
            // Runs after applyMode has changed the volume, so the bar moves to the volume of the
            // newly applied mode.
            onReset();
        }
    };

    /**
     * Shows nothing unless showOnScreen is true. The message is the tip text plus the mode name;
     * with an active mode it also offers a settings action that opens ModeSettingsLauncher for
     * currentMode with 1002, and otherwise the listener stays null.
     */
    public final void showSnack(boolean showOnScreen, String modeName) {
        if (showOnScreen) {
            SnackBar.Builder builder = new SnackBar.Builder(getActivity().getApplicationContext(), rootView);
            builder.withMessage(getString(R.string.around_sound_tip) + " " + modeName);
            builder.withBackgroundColorId(R.color.colorAccent);
            builder.withDuration(snackDuration);
            SnackBar.OnMessageClickListener listener = null;
            if (currentMode >= 0) {
                builder.withActionMessage(getResources().getString(R.string.action_settings));
                builder.withToken(selectedIndex);
                listener = new SnackBar.OnMessageClickListener() {
                    @Override
                    public void onMessageClick(Parcelable token) {
                        ModeSettingsLauncher.open(getActivity(), currentMode, 1002);
                    }
                };
            }
            builder.withOnClickListener(listener);
            builder.show();
        }
    }

    public final void showTip() {
        Toast toast = Toast.makeText(getActivity(), getString(R.string.eq_tip), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The dialog works on loader. When it reports a change, items are reloaded from
     * loader.getPresets() and the tabs rebuilt without auto-selection: flag 0 then goes to the
     * custom "user" state through onPresetNotFound(true), and flag 1 reselects the tab that was
     * selected before the rebuild. Other flags only reload items.
     */
    public final void showPresetDialog() {
        try {
            PresetSaveDialog dialog = new PresetSaveDialog(getActivity());
            presetDialog = dialog;
            dialog.setupDialog(getActivity(), loader, new PresetListener() {
                @Override
                public void onPresetsChanged(int flag) {
                    try {
                        if (items != null) {
                            items.clear();
                        } else {
                            items = new ArrayList<>();
                        }
                        items.clear();
                        items.addAll(loader.getPresets());

                        if (flag == 0) {
                            clearTabs();
                            addTabsSilently();
                            onPresetNotFound(true);
                        } else if (flag == 1) {
                            if (tabLayout != null) {
                                // The position is read before clearTabs because removeAllTabs
                                // drops the selection; if the new list is shorter, or nothing was
                                // selected, the null tab throws and the catch prints it.
                                int position = tabLayout.getSelectedTabPosition();
                                clearTabs();
                                addTabsSilently();
                                TabLayout.Tab tab = tabLayout.getTabAt(position);
                                tab.select();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initIconsAndState with the stored "visualizer" preference; each view is
     * null-checked so an absent view is skipped.
     */
    public void setVisualizerVisible(boolean visible) {
        if (leftVisualizer != null) {
            // INVISIBLE keeps the layout space. The tip shows exactly when the visualizers are
            // hidden.
            leftVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (rightVisualizer != null) {
            rightVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (visualizerTip != null) {
            visualizerTip.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
