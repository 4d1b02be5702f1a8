/*
 * Relays com.musixmatch.android.lyrify broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * MusiXmatch Player
 */
public class MusixmatchReceiver extends AbstractPlayerReceiver {

    public MusixmatchReceiver() {
        super("com.musixmatch.android.lyrify", "MusiXmatch Player");
    }

}
