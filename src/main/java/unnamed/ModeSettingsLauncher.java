package unnamed;

import android.app.Activity;
import android.content.Intent;

import wdtc.com.app.equalizer.activity.VolumeActivity;

/**
 * Opens the settings of one sound mode (0..5); the result comes back under requestCode.
 */
public class ModeSettingsLauncher {

    public static void open(Activity activity, int mode, int requestCode) {
        // The mode travels under "volume_mode".
        Intent intent = new Intent(activity, VolumeActivity.class);
        intent.putExtra("volume_mode", mode);
        // MainActivity refreshes the music volume only for results under request code 1002.
        activity.startActivityForResult(intent, requestCode);
    }
}
