/*
 * Relays com.lge.music broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

public class LgMusicReceiver extends AbstractPlayerReceiver {

    public LgMusicReceiver() {
        super("com.lge.music", "LG Player");
    }

}
