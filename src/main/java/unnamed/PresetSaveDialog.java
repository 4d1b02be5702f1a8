/*
 * Dialog for naming, saving and deleting an equalizer preset. setupDialog must run before the
 * dialog is used. It stores the preset store and listener, sizes the window to 65% of display
 * width, inflates the layout, prefills the name from the static MusicService.presetName and wires
 * one click listener to all four buttons. Saving reads five band levels from EqManager, stores
 * them under the typed name and makes that name current. Deleting asks for confirmation, removes
 * the current preset and falls back to the R.string.user text. Both paths reapply equalizer
 * settings, notify the listener and dismiss the dialog after hiding the keyboard.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import wdtc.com.app.equalizer.service.MusicService;

public class PresetSaveDialog extends Dialog {

    public EditText nameInput;
    public ImageView cleanButton;
    public TextView cancelButton;
    public TextView saveButton;
    public TextView deleteButton;
    /**
     * Set only by setupDialog. savePreset and resetPreset use both fields without null checks, so
     * setupDialog must have run first.
     */
    public PresetRepository presetStore;
    public PresetListener presetController;

    public PresetSaveDialog(Context context) {
        super(context);
    }

    public void setupDialog(final Activity activity, PresetRepository store, PresetListener controller) {
        this.presetStore = store;
        this.presetController = controller;
        // Touches outside the window do not dismiss the dialog, so it closes through its buttons
        // or the back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.mystyle);

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: a display 1000 pixels wide gives a dialog 650 pixels wide; the int cast
        // truncates any fraction.
        layoutParams.width = (int) (display.getWidth() * 0.65);
        window.setAttributes(layoutParams);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.preedit, null);
        window.setContentView(dialogView);
        this.nameInput = dialogView.findViewById(R.id.rename_etv);
        // Prefilled with the current preset name at setup; refreshNameText repeats this when that
        // name changes later.
        this.nameInput.setText(MusicService.presetName);
        this.nameInput.requestFocus();
        this.saveButton = dialogView.findViewById(R.id.save);
        this.deleteButton = dialogView.findViewById(R.id.delete);
        this.cleanButton = dialogView.findViewById(R.id.iv_clean);
        this.cancelButton = dialogView.findViewById(R.id.iv_cancel);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on view ids works because the same listener instance is attached to
                // all four buttons.
                switch (v.getId()) {
                    case R.id.save:
                        invokeSave(PresetSaveDialog.this, activity);
                        break;
                    case R.id.iv_cancel:
                        invokeCancel(PresetSaveDialog.this, activity);
                        break;
                    // Delete first closes this dialog and then opens the confirmation dialog.
                    // Nothing is removed until its OK button is pressed.
                    case R.id.delete:
                        invokeCancel(PresetSaveDialog.this, activity);
                        invokeDelete(PresetSaveDialog.this, activity);
                        break;
                    case R.id.iv_clean:
                        invokeClear(PresetSaveDialog.this);
                        break;
                    default:
                        break;
                }
            }
        };
        this.saveButton.setOnClickListener(listener);
        this.deleteButton.setOnClickListener(listener);
        this.cleanButton.setOnClickListener(listener);
        this.cancelButton.setOnClickListener(listener);
        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field has text, and hidden again once
                // it is emptied.
                if (!s.toString().isEmpty()) {
                    getCleanButton(PresetSaveDialog.this).setVisibility(View.VISIBLE);
                } else {
                    getCleanButton(PresetSaveDialog.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void refreshNameText() {
        // Does nothing before setupDialog has created the field.
        if (this.nameInput != null) {
            this.nameInput.setText(MusicService.presetName);
        }
    }

    /**
     * These static helpers forward to the instance methods, and the listeners in this class call
     * through them.
     */
    public static void invokeSave(PresetSaveDialog dialog, Activity activity) {
        dialog.savePreset(activity);
    }

    public static void invokeCancel(PresetSaveDialog dialog, Activity activity) {
        dialog.dismissAfterHideKeyboard(activity);
    }

    public static void invokeDelete(PresetSaveDialog dialog, Activity activity) {
        dialog.confirmDelete(activity);
    }

    public static void invokeClear(PresetSaveDialog dialog) {
        dialog.clearInput();
    }

    public static ImageView getCleanButton(PresetSaveDialog dialog) {
        return dialog.cleanButton;
    }

    public static void invokeReset(PresetSaveDialog dialog, Activity activity) {
        dialog.resetPreset(activity);
    }

    public static EditText getNameInput(PresetSaveDialog dialog) {
        return dialog.nameInput;
    }

    /**
     * The Handler is bound to the calling thread's looper, so this must be called from a thread
     * that has one, normally the UI thread. The field is focused and the keyboard requested one
     * second after show().
     */
    public void showWithFocus() {
        show();
        try {
            if (this.nameInput != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor goes to the end of the text the field holds by now.
                        PresetSaveDialog.getNameInput(PresetSaveDialog.this).setSelection(PresetSaveDialog.getNameInput(PresetSaveDialog.this).length());
                        // Selecting all after moving the cursor leaves the whole name highlighted,
                        // so typing replaces it.
                        PresetSaveDialog.getNameInput(PresetSaveDialog.this).selectAll();
                        PresetSaveDialog.this.showSoftKeyboard(PresetSaveDialog.getNameInput(PresetSaveDialog.this), PresetSaveDialog.this.getContext());
                    }
                }, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearInput() {
        this.nameInput.setText("");
    }

    /**
     * Deletes the preset named by MusicService.presetName and switches the current name to the
     * R.string.user text. It then reapplies equalizer settings, reports 0 to the listener and
     * closes the dialog. Any other exception is printed and the dialog stays open.
     */
    public final void resetPreset(Activity activity) {
        try {
            this.presetStore.deletePreset(MusicService.presetName);
            MusicService.presetName = activity.getString(R.string.user);
            // The inner catch ignores failures while applying settings, so the listener is still
            // notified and the dialog still closes.
            if (EqManager.getEqualizer() != null) {
                try {
                    EqManager.applySettings(true);
                } catch (Exception e) {
                }
            }
            this.presetController.onPresetsChanged(0);
            dismissAfterHideKeyboard(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissAfterHideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method manager is active, and dismiss
            // runs only while showing, so a second call does nothing more.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
            }
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftKeyboard(EditText editText, Context context) {
        editText.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void savePreset(Activity activity) {
        try {
            // An empty name only shows a hint toast and leaves the dialog open.
            if (!this.nameInput.getText().toString().equals("")) {
                try {
                    // Captures bands 0 to 4 in order. The record's name is the current preset
                    // name, while the typed text is passed to the store separately.
                    Preset presetRecord = new Preset();
                    presetRecord.setName(MusicService.presetName);
                    presetRecord.setBand1(EqManager.getBandLevel(0));
                    presetRecord.setBand2(EqManager.getBandLevel(1));
                    presetRecord.setBand3(EqManager.getBandLevel(2));
                    presetRecord.setBand4(EqManager.getBandLevel(3));
                    presetRecord.setBand5(EqManager.getBandLevel(4));
                    this.presetStore.savePreset(presetRecord, this.nameInput.getText().toString());
                    // The current name changes only after the store call returns, so a failed save
                    // keeps the old name.
                    MusicService.presetName = this.nameInput.getText().toString();
                    if (EqManager.getEqualizer() != null) {
                        EqManager.applySettings(true);
                    }
                    // Saving reports 1 to onPresetsChanged, while resetPreset reports 0.
                    this.presetController.onPresetsChanged(1);
                    dismissAfterHideKeyboard(activity);
                } catch (Exception e) {
                    // A name that already exists fails the unique constraint
                    if (e.getMessage().startsWith("UNIQUE")) {
                        // Any other failure inside this block shows nothing and leaves the dialog
                        // open.
                        Toast.makeText(activity, activity.getString(R.string.toast_isHavePreset), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.enter_preset_name_hint), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK runs resetPreset through invokeReset, and Cancel only closes the confirmation. Background
     * colour and animations are applied to the shown dialog's window when one exists.
     */
    public final void confirmDelete(final Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_eq_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PresetSaveDialog.invokeReset(PresetSaveDialog.this, activity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(activity.getResources(), R.color.dialog_bg_color, null)));
            window.setWindowAnimations(R.style.mystyle);
        }
    }
}
