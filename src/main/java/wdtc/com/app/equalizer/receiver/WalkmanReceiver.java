/*
 * Relays com.sonyericsson.music broadcasts under the Walkman name; SEMCMusicReceiver uses the same
 * package.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * Walkman Sony Player
 */
public class WalkmanReceiver extends AbstractPlayerReceiver {

    public WalkmanReceiver() {
        super("com.sonyericsson.music", "Walkman Sony Player");
    }

}
