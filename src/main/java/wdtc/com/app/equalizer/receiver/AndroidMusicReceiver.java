/*
 * Relays com.android.music broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * Android Music Player
 */

public class AndroidMusicReceiver extends AbstractPlayerReceiver {

    public AndroidMusicReceiver() {
        super("com.android.music", "Android Music Player");
    }

}
