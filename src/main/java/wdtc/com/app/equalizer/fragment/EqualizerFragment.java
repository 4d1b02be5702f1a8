/*
 * Drives the equalizer screen. It inflates the layout, binds the widgets and fills a TabLayout
 * with one tab per loaded preset. It then copies EqManager state into the seek bars, value labels,
 * mode icons and a volume slider. Callbacks inherited from the base fragment (band, volume,
 * preset, data and enable changes) are overridden to refresh these views after the base handling
 * runs. Six sound modes, indexed 0 to 5, use the same index in the mode layouts, the icon and
 * label arrays, the volume fields in MusicService and the per-mode preference keys; currentMode
 * holds the active index, or -1 for none.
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
import unnamed.Preset;
import unnamed.PresetListener;
import unnamed.PresetSaveDialog;

import wdtc.com.app.equalizer.MySeekbar;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.view.LeftVisualizerView;
import wdtc.com.app.equalizer.view.RightVisualizerView;

import wetc.mylibrary.snackbar.SnackBar;

public class EqualizerFragment extends BaseEqFragment
{
    /**
     * Static, so it outlives this fragment instance. applyMode clears it the first time it
     * reapplies the volume at startup, so the +5 adjustment happens at most once per process.
     */
    public static boolean firstBalanceAdjust = true;

    /**
     * Replaced by a new dialog on every showPresetDialog call; only the latest instance is kept
     * here.
     */
    public PresetSaveDialog presetDialog;


    /**
     * Anchor view for the snack bar built in showModeSnackBar.
     */
    public View rootView;
    /**
     * The six mode layouts map, in this order, to mode indices 0 to 5 in the click listener built
     * by setupClickListeners.
     */
    public RelativeLayout normalLayout;
    public View musicLayout;
    public View outdoorLayout;
    public View meetingLayout;
    public View sleepLayout;
    public View muteLayout;

    /**
     * Visible only for a non-default preset whose index is outside 0 to 9 (see
     * setEditIconVisibility); tapping it opens the preset save dialog.
     */
    public ImageView editIcon;


    public TabLayout tabLayout;

    /**
     * Each is fed one byte from onDataReceived: index 0 goes to the left view and index 1 to the
     * right.
     */
    public LeftVisualizerView leftVisualizer;
    public RightVisualizerView rightVisualizer;
    /**
     * Visible exactly when the two visualizer views are hidden, and hidden when they are shown.
     */
    public TextView visualizerTip;

    /**
     * The five band value labels. bindViews packs them into eqValueViews in this order, so band
     * index 0 from EqManager.getBandLevel or onBandChanged lands on eq1Value and index 4 on
     * eq5Value.
     */
    public TextView eq1Value;
    public TextView eq2Value;
    public TextView eq3Value;
    public TextView eq4Value;
    public TextView eq5Value;

    public TextView[] eqValueViews; // 显示Eq频段数值的控件数组
    /**
     * Bass and d3 progress is shown as progress * 15 / 1000, truncated, so a progress of 1000
     * reads 15 and 60 reads 0.
     */
    public MySeekbar bassSeekBar;
    public MySeekbar d3SeekBar;
    public TextView bassValue;
    public TextView d3Value;

    /**
     * Turned accent coloured while the matching seek bar changes and set back to gray when touch
     * tracking stops.
     */
    public TextView bassFlag;
    public TextView d3Flag;


    /**
     * Its max comes from MusicService.maxMusicVolume in syncEqualizerState; its progress is the
     * music volume written through EqManager.setMusicVolume.
     */
    public SeekBar balanceSeekBar;
    public ImageView questionIcon;
    /**
     * Shown in place of editIcon for a non-default preset whose index is 0 to 9.
     */
    public ImageView zhuanIcon;

    /**
     * Numeric volume readout. showVolumeValue makes it visible and the hideHandler message sets it
     * GONE.
     */
    public TextView volumeValue;
    /**
     * 是否是用户输入
     */
    public boolean userModeActive = false;


    /**
     * Icons are in mode order 0 to 5. updateModeIcons indexes modeIcons, normalIconRes and
     * selectedIconRes with the same i, so all three must stay in this order.
     */
    public ImageView userIcon;
    public ImageView musicIcon;
    public ImageView screenIcon;
    public ImageView meetingIcon;
    public ImageView sleepIcon;
    public ImageView novoiceIcon;

    public ImageView[] modeIcons; // 模式图标数组
    public int[] normalIconRes; // 正常状态图标资源数组
    public int[] selectedIconRes; // 选中状态图标资源数组

    /**
     * Labels follow the icon order; updateModeIcons recolours label i together with icon i.
     */
    public TextView userLabel;
    public TextView musicLabel;
    public TextView screenLabel;
    public TextView meetingLabel;
    public TextView sleepLabel;
    public TextView novoiceLabel;

    public TextView[] modeLabels; // 模式文本数组


    /**
     * The only Message.what value that hideHandler acts on.
     */
    public static final int MSG_HIDE_VOLUME = 0;

    /**
     * 数字音量显示延时
     */
    public long messageDelay = 2000;

    /**
     * 模式提示 持续时长
     */
    public Short snackDuration = 2000;

    public Short longSnackDuration = 5000;




    /**
     * Active mode index, 0 to 5, or -1 when no mode is active. applyMode sets it. The balance
     * listener uses it to pick which per-mode volume to store, and the snack bar uses it to decide
     * whether to offer the settings action.
     */
    public int currentMode = -1;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of the balance slider. Outside a
     * drag, progress changes in balanceListener do not show the readout.
     */
    public boolean isTrackingTouch = false;


    /**
     * Order matters. initPresets loads items before bindViews adds a tab per item, and views are
     * bound before initDefaults writes EqManager state into them. Listeners are attached last, so
     * the setProgress calls made during initDefaults do not reach this class's seek bar listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.eq_0, container, false);
        initPresets();
        bindViews(view);
        initView(view);
        initAudio();
        initDefaults();
        setupClickListeners();
        return view;
    }

    /**
     * Fills the icon resource arrays, then pushes stored state into the views in turn: levels and
     * volume, enabled state, the saved mode (applied with atStartup true and no snack), and the
     * visualizer preference, which defaults to true when unset.
     */
    private void initDefaults()
    {
        // 初始化图标资源数组
        normalIconRes = new int[]{
                R.drawable.user_icon, R.drawable.music_icon, R.drawable.sceen_icon,
                R.drawable.huiyi_icon, R.drawable.sleep_icon, R.drawable.novoice_icon
        };
        selectedIconRes = new int[]{
                R.drawable.user_icon_on, R.drawable.music_icon_on, R.drawable.sceen_icon_on,
                R.drawable.huiyi_icon_on, R.drawable.sleep_icon_on, R.drawable.novoice_icon_on
        };

        syncEqualizerState();
        onEqualizerReady();
        applyMode(EqManager.getCurrentMode(), false, true);
        setVisualizerVisible((Boolean) PrefsUtil.get(getContext(), "visualizer", Boolean.TRUE));
    }

    /**
     * Wires the bass, d3 and balance seek bars, the preset tabs, and one shared click listener for
     * the help icon, the six mode layouts and the edit icon.
     */
    private void setupClickListeners()
    {
        // Seekbar监听器

        d3SeekBar.setOnSeekBarChangeListener(d3Listener);
        bassSeekBar.setOnSeekBarChangeListener(bassListener);


        // 预设标签监听器
        tabLayout.setOnTabSelectedListener(tabSelectedListener);


        // 音量滑动条监听器
        balanceSeekBar.setOnSeekBarChangeListener(balanceListener);

        // 点击监听器
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // After each mode change, onReset moves the balance slider to whatever volume
                // EqManager now holds, which may differ per mode.
                switch (v.getId())
                {
                    case R.id.iv_question:
                        showEqTip();
                        break;

                    case R.id.nomal_layout:
                        applyMode(0, true, false);
                        onReset();
                        break;

                    case R.id.music_layout:
                        applyMode(1, true, false);
                        onReset();
                        break;
                    case R.id.ourdor_layout:
                        applyMode(2, true, false);
                        onReset();
                        break;
                    case R.id.metting_layout:
                        applyMode(3, true, false);
                        onReset();
                        break;
                    case R.id.sleep_layout:
                        applyMode(4, true, false);
                        onReset();
                        break;
                    case R.id.mute_layout:
                        applyMode(5, true, false);
                        onReset();
                        break;
                    case R.id.iv_edit:
                        showPresetDialog();

                        break;

                }
            }
        };

        questionIcon.setOnClickListener(listener);
        normalLayout.setOnClickListener(listener);
        musicLayout.setOnClickListener(listener);
        meetingLayout.setOnClickListener(listener);
        outdoorLayout.setOnClickListener(listener);
        sleepLayout.setOnClickListener(listener);

        muteLayout.setOnClickListener(listener);
        editIcon.setOnClickListener(listener);

    }

    /**
     * Builds a fresh PresetSaveDialog on the shared loader. Its listener reloads items from
     * loader.getPresets() and rebuilds the tabs according to the state it receives. Any exception
     * while building or showing the dialog is printed and otherwise ignored.
     */
    public final void showPresetDialog()
    {
        try
        {
            presetDialog = new PresetSaveDialog(getActivity());
            presetDialog.setupDialog(getActivity(), loader, new PresetListener()
            {
                @Override
                public void onPresetsChanged(int state)
                {
                    try
                    {
                        // items may still be null at this point; it is either cleared or created,
                        // then refilled from the loader.
                        if (items != null)
                        {
                            items.clear();
                        }
                        else
                        {
                            items = new ArrayList<>();
                        }

                        items.clear();

                        items.addAll(loader.getPresets());


                        // State 0 means the list no longer holds the active preset: tabs are
                        // rebuilt and the user tab is forced. State 1 keeps the previously
                        // selected position after the rebuild; if that position is now past the
                        // end, the lookup on getTabAt(position) throws and is caught below.
                        if (state == 0)
                        {
                            clearTabs();
                            // Tabs are added without selection, so tabSelectedListener does not
                            // apply the first preset's levels before onPresetNotFound selects the
                            // user tab.
                            addPresetTabsSilently();
                            onPresetNotFound(true);
                        }
                        else if (state == 1)
                        {
                            if (tabLayout != null)
                            {
                                // Read before clearing, because removeAllTabs drops the current
                                // selection.
                                int position = tabLayout.getSelectedTabPosition();
                                clearTabs();
                                addPresetTabsSilently();
                                tabLayout.getTabAt(position).select();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            });

            // create() runs before show() so the dialog is built before it is displayed.
            presetDialog.create();
            presetDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A plain addTab selects the first tab added to an empty TabLayout, which fires
     * tabSelectedListener if it is attached; addPresetTabsSilently passes false to avoid that
     * selection.
     */
    public final void addPresetTabs()
    {
        for (int i = 0; i < items.size(); i++)
        {
            tabLayout.addTab(tabLayout.newTab().setText(items.get(i).getName())); // 添加动态预设标签
        }
    }

    public final void addPresetTabsSilently()
    {
        for (int i = 0; i < items.size(); i++)
        {
            tabLayout.addTab(tabLayout.newTab().setText(items.get(i).getName()), false);
        }
    }

    /**
     * Does nothing when tabLayout is null or already has no tabs.
     */
    public final void clearTabs()
    {
        if (tabLayout != null && tabLayout.getTabCount() > 0)
        {
            tabLayout.removeAllTabs();
        }
    }
    /**
     * Removes every pending message and callback on hideHandler, so a newer hide request replaces
     * the older ones.
     */
    public void cancelPendingMessages()
    {
        if (hideHandler != null)
        {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-runs onEqualizerReady after the base toggle, so the seek bars and tabs follow the new
     * enabled state.
     */
    @Override
    public void onEqualizerToggled()
    {
        super.onEqualizerToggled();
        onEqualizerReady();
    }


    public void initAudio()
    {
    }




    /**
     * Long toast showing the eq tip string, centred on screen.
     */
    public final void showEqTip()
    {
        Toast toast = Toast.makeText(getActivity(), getString(R.string.eq_tip), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Posts the work on tabLayout with a 200 ms delay. It then selects tab index, stores that
     * tab's text as MusicService.presetName and flags a preset change. An out-of-range index makes
     * getTabAt return null; the resulting exception is printed and ignored, and no name is stored.
     */
    public final void scheduleSelectTab(final int index)
    {
        tabLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tabLayout.getTabAt(index).select();
                    MusicService.presetName = tabLayout.getTabAt(index).getText().toString();
                    EqManager.setPresetChanged(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void initPresets()
    {
        super.initPresets();
    }

    /**
     * Gives the icon and label at mode the selected drawable and accent colour, and gives every
     * other entry the normal drawable and white. Example: mode 2 lights screenIcon and
     * screenLabel. With mode -1, every i differs from the mode, so all six are reset.
     */
    public final void updateModeIcons(int mode)
    {
        try
        {
            for (int i = 0; i < modeIcons.length; i++)
            {
                if (mode >= 0 && mode == i)
                {
                    // 选中状态
                    modeIcons[i].setImageResource(selectedIconRes[i]);
                    modeLabels[i].setTextColor(getResources().getColor(R.color.colorAccent));
                }
                else if (mode >= 0 && mode != i)
                {
                    // 普通状态
                    modeIcons[i].setImageResource(normalIconRes[i]);
                    modeLabels[i].setTextColor(getResources().getColor(R.color.a_white));
                }
                else if (mode < 0 && mode != i)
                {
                    // 普通状态
                    modeIcons[i].setImageResource(normalIconRes[i]);

                    modeLabels[i].setTextColor(getResources().getColor(R.color.a_white));
                }
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据条件进行控件的处理
     *
     * @param isDefaultPreset 判断设置编辑图标还是保存图标
     * @param selectedIndex   预设的选择位置信息，区分默认预设或用户所写预设
     */
    public final void setEditIconVisibility(boolean isDefaultPreset, int selectedIndex)
    {
        if (!isDefaultPreset)
        {
            // Example: index 3 shows zhuanIcon, while index 12 or -1 shows editIcon instead.
            if (selectedIndex >= 0 && selectedIndex < 10)
            {
                zhuanIcon.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                zhuanIcon.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.VISIBLE);
            }

            saveBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Only this branch shows saveBtn; onPresetNotFound reaches it by passing true.
            editIcon.setVisibility(View.INVISIBLE);
            zhuanIcon.setVisibility(View.INVISIBLE);
            saveBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads bass and virtualizer strength and the five band levels from EqManager and writes them
     * into the views. Positive levels get a leading plus, so 3 reads "+3", 0 reads "0" and -2
     * reads "-2". Ends with onReset, which puts the stored music volume on the balance slider.
     */
    public final void syncEqualizerState()
    {
        float bassSeekBarProgress = EqManager.getBassStrength();
        float d3ProgressValue = EqManager.getVirtualizerStrength();

        bassSeekBar.setProgress((int) bassSeekBarProgress);
        d3SeekBar.setProgress((int) d3ProgressValue);

        // Set initial text values
        bassValue.setText(String.valueOf((int) (bassSeekBarProgress * 15 / 1000)));

        // The float is scaled before truncation, so 500 gives 7.5 and is shown as 7.
        d3Value.setText(String.valueOf((int) (d3ProgressValue * 15 / 1000)));

        for (int i = 0; i < eqValueViews.length; i++)
        {
            int value = EqManager.getBandLevel(i);
            eqValueViews[i].setText(value > 0 ? "+" + value : String.valueOf(value));
        }

        // The max is set before onReset sets progress, because SeekBar clamps progress to its
        // current max.
        balanceSeekBar.setMax(MusicService.maxMusicVolume);
        onReset();
    }

    public final void bindViews(View view)
    {
        tabLayout = view.findViewById(R.id.tabs);
        // A zero indicator height removes the underline; the selected tab is shown by the text
        // colours set in onEqualizerReady.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // Tabs for the already-loaded presets are added here, so initPresets must have run before
        // bindViews, as in onCreateView.
        addPresetTabs();

        leftVisualizer = view.findViewById(R.id.leftVisualizer);
        rightVisualizer = view.findViewById(R.id.rightVisualizer);
        visualizerTip = view.findViewById(R.id.visualizer_tip);

        eq1Value = view.findViewById(R.id.eq1_val);
        eq2Value = view.findViewById(R.id.eq2_val);
        eq3Value = view.findViewById(R.id.eq3_val);
        eq4Value = view.findViewById(R.id.eq4_val);
        eq5Value = view.findViewById(R.id.eq5_val);

        // syncEqualizerState loops over this array's length, so it reads band levels 0 to 4.
        eqValueViews = new TextView[]{eq1Value, eq2Value, eq3Value, eq4Value, eq5Value};

        bassSeekBar = view.findViewById(R.id.seekbar_bass);
        d3SeekBar = view.findViewById(R.id.seekbar_3d);

        bassValue = view.findViewById(R.id.bass_val);
        d3Value = view.findViewById(R.id.d3_val);

        bassFlag = view.findViewById(R.id.bass_flag);
        d3Flag = view.findViewById(R.id.d3_flag);

        balanceSeekBar = view.findViewById(R.id.seekbar_balance);

        questionIcon = view.findViewById(R.id.iv_question);
        zhuanIcon = view.findViewById(R.id.iv_zhuan);
        volumeValue = view.findViewById(R.id.volume_value);


        normalLayout = view.findViewById(R.id.nomal_layout);
        musicLayout = view.findViewById(R.id.music_layout);
        outdoorLayout = view.findViewById(R.id.ourdor_layout);
        meetingLayout = view.findViewById(R.id.metting_layout);
        sleepLayout = view.findViewById(R.id.sleep_layout);
        muteLayout = view.findViewById(R.id.mute_layout);

        rootView = view.findViewById(R.id.root_view);

        editIcon = view.findViewById(R.id.iv_edit);
        userIcon = view.findViewById(R.id.iv_user);
        musicIcon = view.findViewById(R.id.iv_music);
        screenIcon = view.findViewById(R.id.iv_sceen);
        meetingIcon = view.findViewById(R.id.iv_huiyi);
        sleepIcon = view.findViewById(R.id.iv_sleep);
        novoiceIcon = view.findViewById(R.id.iv_novoic);

        // 初始化模式图标数组
        modeIcons = new ImageView[]{
                userIcon, musicIcon, screenIcon, meetingIcon, sleepIcon, novoiceIcon
        };

        userLabel = view.findViewById(R.id.tv_user);
        musicLabel = view.findViewById(R.id.tv_music);
        screenLabel = view.findViewById(R.id.tv_screen);
        meetingLabel = view.findViewById(R.id.tv_huiyi);
        sleepLabel = view.findViewById(R.id.tv_sleep);
        novoiceLabel = view.findViewById(R.id.tv_novoic);

        modeLabels = new TextView[]{
                userLabel, musicLabel, screenLabel, meetingLabel, sleepLabel, novoiceLabel
        };
    }

    /**
     * Null checks let this run before bindViews has assigned the views.
     */
    public void setVisualizerVisible(boolean visible)
    {
        if (leftVisualizer != null) leftVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (rightVisualizer != null) rightVisualizer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visualizerTip != null) visualizerTip.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * After the base update, rebuilds the tabs from items and selects the last one after the
     * delay. Because addPresetTabs adds into an empty layout, its first tab is selected at once,
     * and tabSelectedListener runs for it before the delayed selection of the last tab.
     */
    @Override
    public void onPresetsChanged(int selectedIndex)
    {
        super.onPresetsChanged(selectedIndex);

        clearTabs();
        addPresetTabs();
        scheduleSelectTab(tabLayout.getTabCount() - 1);
    }

    /**
     * Every progress change, whether from the user or from code, calls vibrate(), writes the
     * volume to EqManager and copies it into the MusicService field of the current mode. With
     * currentMode -1, no per-mode field changes.
     */
    public SeekBar.OnSeekBarChangeListener balanceListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            vibrate();
            EqManager.setMusicVolume(progress);
            switch (currentMode)
            {
                case 1:
                    MusicService.musicModeMusicVolume = progress;
                    break;
                case 0:
                    MusicService.normalMusicVolume = progress;
                    break;
                case 3:
                    MusicService.meetingModeMusicVolume = progress;
                    break;
                case 2:
                    MusicService.outdoorModeMusicVolume = progress;
                    break;
                case 4:
                    MusicService.sleepModeMusicVolume = progress;
                    break;
                case 5:
                    MusicService.muteModeMusicVolume = progress;
                    break;
            }

            if (isTrackingTouch)
            {
                showVolumeValue(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // The value is saved to the per-mode preference key only on release, synchronously
            // through commit(). The readout is then scheduled to hide.
            isTrackingTouch = false;
            switch (currentMode)
            {
                case 1:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 0:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 3:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 2:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 4:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
                case 5:
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", seekBar.getProgress()).commit();
                    break;
            }


            scheduleHideVolume();
        }
    };

    /**
     * Formats the label at bandIndex with the same sign rule as syncEqualizerState. Only user
     * moves turn it accent coloured, and onBandTouchEnded turns it back to gray.
     */
    @Override
    public void onBandChanged(int bandIndex, int level, boolean fromUser)
    {
        super.onBandChanged(bandIndex, level, fromUser);
        eqValueViews[bandIndex].setText(level > 0 ? "+" + level : String.valueOf(level));
        if (fromUser)
        {
            eqValueViews[bandIndex].setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onBandTouchEnded(int bandIndex)
    {
        super.onBandTouchEnded(bandIndex);
        eqValueViews[bandIndex].setTextColor(getResources().getColor(R.color.txt_default_gray));
    }

    /**
     * Cancels earlier messages first, so the readout hides messageDelay (2000 ms) after the most
     * recent call rather than after the first.
     */
    public void scheduleHideVolume()
    {
        if (hideHandler != null)
        {
            cancelPendingMessages();
            Message message = new Message();
            message.what = MSG_HIDE_VOLUME;
            hideHandler.sendMessageDelayed(message, messageDelay);
        }
    }

    /**
     * Each call restarts the hide timer, so a run of quick changes keeps the readout visible.
     */
    public final void showVolumeValue(int progress)
    {
        volumeValue.setText(String.valueOf(progress));
        if (volumeValue.getVisibility() != View.VISIBLE)
        {
            volumeValue.setVisibility(View.VISIBLE);
        }
        scheduleHideVolume();
    }

    public final void hideVolume()
    {
        if (volumeValue.getVisibility() != View.GONE)
        {
            volumeValue.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first two bytes as the left and right levels; readData needs at least two entries,
     * or indexing throws.
     */
    @Override
    public void onDataReceived(byte[] readData)
    {
        super.onDataReceived(readData);
        if (leftVisualizer != null)
        {
            leftVisualizer.setLevel(readData[0]);
        }
        if (rightVisualizer != null)
        {
            rightVisualizer.setLevel(readData[1]);
        }
    }

    /**
     * Enables or disables the band seek bars, bass, d3 and every tab view according to
     * EqManager.isEnabled(). The tab views are reached through the TabLayout's first child, cast
     * to LinearLayout as the tab strip.
     */
    @Override
    public void onEqualizerReady()
    {
        for (int i = 0; i < seekbars.length; i++)
        {
            seekbars[i].setEnabled(EqManager.isEnabled());
        }

        bassSeekBar.setEnabled(EqManager.isEnabled());
        d3SeekBar.setEnabled(EqManager.isEnabled());

        ViewGroup tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null)
            {
                tabView.setClickable(EqManager.isEnabled());
            }
        }

        try
        {
            // Selected tab text is accent coloured when the equalizer is enabled and uses the off
            // colour when it is disabled; unselected text keeps the normal colour.
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_nomal_text_color), getResources().getColor(EqManager.isEnabled() ? R.color.colorAccent : R.color.tab_off_color));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onReset()
    {
        super.onReset();
        if (balanceSeekBar != null)
        {
            // Null check allows this to run before bindViews.
            balanceSeekBar.setProgress(EqManager.getMusicVolume());
        }
    }

    @Override
    public void onVolumeChanged(int volume)
    {
        super.onVolumeChanged(volume);
        // setProgress fires balanceListener when the value differs, which writes the volume to
        // EqManager and to the current mode's field before the readout is shown.
        balanceSeekBar.setProgress(volume);
        showVolumeValue(volume);
    }

    @Override
    public void onVolumeUpdated(int volume)
    {
        super.onVolumeUpdated(volume);
        // Same path as onVolumeChanged: the slider moves, balanceListener runs on a change, and
        // the readout shows and schedules its hide.
        balanceSeekBar.setProgress(volume);
        showVolumeValue(volume);
    }

    @Override
    public void onPresetSelected(final int selectedIndex, final boolean selectedOnCache)
    {
        // Leaves user mode, shows zhuanIcon or editIcon for this index, and selects the tab after
        // the delay.
        super.onPresetSelected(selectedIndex, selectedOnCache);
        userModeActive = false;
        setEditIconVisibility(false, selectedIndex);
        scheduleSelectTab(selectedIndex);
    }

    @Override
    public void onPresetNotFound(boolean silence)
    {
        // Switches to user mode and shows saveBtn. It then appends a tab labelled R.string.user
        // unless the last tab already has that label, and selects the last tab. Example: with
        // presets A and B, the tabs become A, B, user and index 2 is selected. With no tabs,
        // getTabAt(-1) is null and nothing is added or selected.
        super.onPresetNotFound(silence);
        userModeActive = true;
        setEditIconVisibility(true, -1);
        if (tabLayout.getTabAt(tabLayout.getTabCount() - 1) != null)
        {
            if (!tabLayout.getTabAt(tabLayout.getTabCount() - 1).getText()
                    .toString().trim().equals(getResources().getString(R.string.user)))
            {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.user));
            }
            scheduleSelectTab(tabLayout.getTabCount() - 1);
        }
    }


    /**
     * Applies mode through EqManager, records it in currentMode, refreshes the icons and shows a
     * snack when withSnack is true. withSnack marks a tap from the mode layouts. If an exception
     * occurs before currentMode is assigned, the earlier mode stays recorded.
     */
    public final void applyMode(int mode, boolean withSnack, boolean atStartup)
    {
        try
        {
            // Tapping the active mode toggles it off. Example: with music active (1), tapping
            // music makes mode -1, which cancels all modes.
            if (withSnack && currentMode == mode)
            {
                mode = -1;
            }
            String modeSnack = "";
            switch (mode)
            {
                case 0:
                    modeSnack = getString(R.string.normal);
                    EqManager.applyNormalMode();
                    break;
                case 1:
                    modeSnack = getString(R.string.music_mode);
                    EqManager.applyMusicMode();
                    break;
                case 2:
                    modeSnack = getString(R.string.ourdors_mode);
                    EqManager.applyOutdoorMode();
                    break;
                case 3:
                    modeSnack = getString(R.string.metting_mode);
                    EqManager.applyMeetingMode();
                    break;
                case 4:
                    modeSnack = getString(R.string.sleep_mode);
                    EqManager.applySleepMode();
                    break;
                case 5:
                    modeSnack = getString(R.string.mute_mode);
                    EqManager.applyMuteMode();
                    break;
                // Mode -1 has two meanings. From a tap (atStartup false) it cancels all modes
                // and shows the cancel snack. From initDefaults (atStartup true) it only
                // reapplies the stored volume, adding 5 once per process because
                // firstBalanceAdjust is static; a volume of 10 becomes 15 on the first such call
                // and stays unchanged afterwards.
                case -1:
                    if (!atStartup)
                    {
                        modeSnack = getString(R.string.cancel_all_mode);
                        EqManager.cancelAllModes(true);
                    }
                    else
                    {
                        int progressValue = EqManager.getMusicVolume();
                        if (firstBalanceAdjust)
                        {
                            firstBalanceAdjust = false;
                            progressValue += 5;
                        }

                        EqManager.setMusicVolume(progressValue);
                        balanceSeekBar.setProgress(progressValue);
                    }

                    break;
            }
            // Assigned before showModeSnackBar, which reads currentMode to decide whether to add
            // the settings action.
            currentMode = mode;
            updateModeIcons(mode);
            showModeSnackBar(withSnack, modeSnack);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless withSnack is true. The message is the around-sound tip followed by the
     * mode name. For an active mode (0 to 5), it adds a settings action that calls
     * ModeSettingsLauncher.open with currentMode and 1002; after a cancel (-1), no action is
     * attached.
     */
    public final void showModeSnackBar(boolean withSnack, String modeSnack)
    {
        if (withSnack)
        {
            SnackBar.Builder snackbar = new SnackBar.Builder(getActivity().getApplicationContext(), rootView)
                    .withMessage(getString(R.string.around_sound_tip) + " " + modeSnack)
                    .withBackgroundColorId(R.color.colorAccent)
                    .withDuration(snackDuration);
            if (currentMode >= 0)
            {
                snackbar.withActionMessage(getResources().getString(R.string.action_settings))
                        .withToken(selectedIndex)
                        .withOnClickListener(new SnackBar.OnMessageClickListener()
                        {
                            @Override
                            public void onMessageClick(Parcelable parcelable)
                            {
                                ModeSettingsLauncher.open(getActivity(), currentMode, 1002);
                            }
                        });
            }
            else
            {
                snackbar.withOnClickListener(null); // 无操作
            }

            snackbar.show();
        }
    }

    /**
     * onProgressChanged ignores fromUser. Any progress change made after the listener is attached,
     * including setProgress from code, writes bass strength and turns the label accent coloured;
     * only onStopTrackingTouch restores the gray.
     */
    public SeekBar.OnSeekBarChangeListener bassListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            bassValue.setTextColor(getResources().getColor(R.color.txt_default_gray));
            bassFlag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            vibrate();
            EqManager.setBassStrength(progress);
            // Integer math: progress 1000 shows 15, 70 shows 1 and 66 shows 0.
            bassValue.setText(String.valueOf((progress * 15 / 1000)));
            bassValue.setTextColor(getResources().getColor(R.color.colorAccent));
            bassFlag.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    };

    /**
     * Same pattern as bassListener, writing virtualizer strength and updating the d3 label and
     * flag.
     */
    public SeekBar.OnSeekBarChangeListener d3Listener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            d3Value.setTextColor(getResources().getColor(R.color.txt_default_gray));
            d3Flag.setTextColor(getResources().getColor(R.color.txt_default_gray));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            vibrate();
            EqManager.setVirtualizerStrength(progress);
            // Same scaling as bass: progress 500 shows 7.
            d3Value.setText(String.valueOf((progress * 15 / 1000)));
            d3Value.setTextColor(getResources().getColor(R.color.colorAccent));
            d3Flag.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    };


    /**
     * tab变化监听
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
    {

        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
        }

        // Stores the tab text as the preset name and flags a change. For a preset tab, each band
        // seek bar gets 15 plus the stored level, so a level of -3 becomes progress 12 and +5
        // becomes 20.
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            try
            {
                MusicService.presetName = tab.getText().toString();
                EqManager.setPresetChanged(true);

                int position = tab.getPosition();
                // The user tab sits at position items.size() or later, so selecting it skips the
                // level update and leaves userModeActive unchanged.
                if (position >= 0 && position < items.size())
                {
                    userModeActive = false;
                    setEditIconVisibility(false, position);
                    for (int i = 0; i < seekbars.length; i++)
                    {
                        // getLevels() needs at least seekbars.length entries; a shorter array
                        // throws, and the catch below prints the exception and stops the update
                        // part way.
                        int levelValue = 15 + items.get(position).getLevels()[i];
                        seekbars[i].setProgress(levelValue);
                    }
                }
                // When a preset tab is chosen after user mode, userModeActive is now false, so a
                // trailing user tab is removed.
                if (!userModeActive && tabLayout.getTabAt(tabLayout.getTabCount() - 1)
                        .getText().toString().trim().equals(getResources().getString(R.string.user)))
                {
                    tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };



    /**
     * 控制显示时间
     */
    public Handler hideHandler = new Handler()
    {
        // The no-argument Handler uses the Looper of the thread that created the fragment, so
        // hideVolume runs on that thread.
        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);
            switch (msg.what)
            {
                // The only message, sent by scheduleHideVolume.
                case MSG_HIDE_VOLUME:
                    hideVolume();

                    break;

            }
        }
    };


}
