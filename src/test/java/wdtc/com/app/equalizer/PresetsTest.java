/*
 * Robolectric tests of the preset flow: a band change that matches no preset leaves the user label
 * selected, and the save and edit buttons open a dialog whose save button stores, renames or
 * refuses a name. Delete, after confirmation, falls back to the user label. Each test first calls
 * startAndMoveBand1ToTop, which sets the run field every other helper reads. Results are checked
 * three ways: the stored list from a fresh PresetRepository, the selected tab, and the static
 * MusicService.presetName, which assertSelectedTab compares with the tab text. Ten presets exist
 * at start, so a saved one lands at index 10.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Preset;
import unnamed.PresetSaveDialog;
import unnamed.PresetRepository;

import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    /**
     * Set by startAndMoveBand1ToTop; saveAs, tabs, presets and assertSelectedTab all dereference
     * it, so a test must call that helper before any of them.
     */
    private AppRun run;

    @Test
    public void saveButtonStoresTheBandsUnderANewNameAndSelectsItsTab() {
        startAndMoveBand1ToTop();
        Dialog dialog = saveAs(R.id.iv_save, "Mine");
        assertFalse(dialog.isShowing());
        List<Preset> presets = presets();
        // The ten stored presets stay in place and the new one is appended at index 10, holding
        // the levels the drag left: band 1 at 15, the rest at 0.
        assertEquals(11, presets.size());
        assertEquals("Mine", presets.get(10).getName());
        assertArrayEquals(new int[]{15, 0, 0, 0, 0}, presets.get(10).getLevels());
        assertSelectedTab(10, "Mine");
        // Tab 10 showed the user label before the save and shows the saved name after, with 11
        // tabs in all.
        assertEquals(11, tabs().getTabCount());
    }

    @Test
    public void saveRefusesAnEmptyOrTakenName() {
        startAndMoveBand1ToTop();
        // An empty name is refused with the hint toast and nothing is stored.
        Dialog dialog = saveAs(R.id.iv_save, "");
        assertEquals(run.activity.getString(R.string.enter_preset_name_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(10, presets().size());
        ((EditText) dialog.findViewById(R.id.rename_etv)).setText("Rock");
        // Rock is a built-in name (tab 9 at start), so it is refused as taken and the dialog stays
        // open for another try.
        dialog.findViewById(R.id.save).performClick();
        assertEquals(run.activity.getString(R.string.toast_isHavePreset), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(10, presets().size());
        // Refused saves leave the selection on the user label.
        assertEquals(run.activity.getString(R.string.user), MusicService.presetName);
    }

    @Test
    public void editButtonRenamesASavedPresetAndDeleteFallsBackToUser() {
        startAndMoveBand1ToTop();
        saveAs(R.id.iv_save, "Mine");
        // The edit button is expected to show once a saved preset is selected.
        View edit = run.activity.findViewById(R.id.iv_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());

        // Saving through the edit dialog renames in place: the count stays 11 and the levels are
        // unchanged.
        saveAs(R.id.iv_edit, "Loud");
        List<Preset> presets = presets();
        assertEquals(11, presets.size());
        assertEquals("Loud", presets.get(10).getName());
        assertArrayEquals(new int[]{15, 0, 0, 0, 0}, presets.get(10).getLevels());
        assertSelectedTab(10, "Loud");

        edit.performClick();
        // The dialog opened by edit also holds the delete button; delete asks first in an
        // AlertDialog whose positive button reads OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(run.activity.getString(R.string.ok), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(10, presets().size());
        // After deletion, tab 10 and presetName fall back to the user label and the save button
        // shows again.
        assertSelectedTab(10, run.activity.getString(R.string.user));
        assertEquals(View.VISIBLE, run.activity.findViewById(R.id.iv_save).getVisibility());
    }

    @Test
    public void nameShortenedBeforeTheFocusDelayIsSelectedWhole() {
        startAndMoveBand1ToTop();
        run.activity.findViewById(R.id.iv_save).performClick();
        PresetSaveDialog dialog = (PresetSaveDialog) ShadowDialog.getLatestDialog();
        dialog.showWithFocus();
        // The text is cut to one character before the delayed selection runs.
        dialog.nameInput.setText("U");
        AppRun.idle();
        // Advancing the main looper a second runs the delayed task; the selection spans 0 to 1, so
        // it follows the text's current length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, dialog.nameInput.getSelectionStart());
        assertEquals(1, dialog.nameInput.getSelectionEnd());
    }

    /** Starts the app and drags the first band bar to its top, which matches no preset. */
    private void startAndMoveBand1ToTop() {
        run = AppRun.start();
        View bar = run.activity.findViewById(R.id.seekbar1);
        long t = SystemClock.uptimeMillis();
        // All three touches stay on the bar's vertical middle; only x changes.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        // Moving 10 px past the bar's width goes beyond its end, driving band 1 to its maximum,
        // which the saves store as 15.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() + 10f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() + 10f, y, 0));
        AppRun.idle();
        // With levels matching no preset, tab 10 shows the user label and presetName matches it.
        assertSelectedTab(10, run.activity.getString(R.string.user));
    }

    /** Opens the preset dialog with the given button, types name and presses the dialog's save. */
    private Dialog saveAs(int button, String name) {
        run.activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the button left no dialog showing.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.rename_etv)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // The returned dialog lets callers see whether it closed after a save or stayed open after
        // a refusal.
        AppRun.idle();
        return dialog;
    }

    private TabLayout tabs() {
        return run.activity.findViewById(R.id.tabs);
    }

    private void assertSelectedTab(int position, String text) {
        assertEquals(position, tabs().getSelectedTabPosition());
        assertEquals(text, tabs().getTabAt(position).getText().toString());
        assertEquals(text, MusicService.presetName);
    }

    private List<Preset> presets() {
        // A new repository per call, closed by try-with-resources, so each check reads the presets
        // afresh rather than a held list.
        try (PresetRepository repository = new PresetRepository(run.activity)) {
            return repository.getPresets();
        }
    }
}
