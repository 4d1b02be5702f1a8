/*
 * Relays Player Blue Note broadcasts from com.jrtstudio.music with the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * Player Blue Note
 */
public class JrtstudioMusicReceiver extends AbstractPlayerReceiver {

    public JrtstudioMusicReceiver() {
        super("com.jrtstudio.music", "Player Blue Note");
    }

}
