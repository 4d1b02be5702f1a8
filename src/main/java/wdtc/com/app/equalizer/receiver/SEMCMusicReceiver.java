/*
 * Relays com.sonyericsson.music broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

public class SEMCMusicReceiver extends AbstractPlayerReceiver {

    public SEMCMusicReceiver() {
        super("com.sonyericsson.music", "SonyEricsson Player");
    }

}
