/*
 * Relays ScrobbleDroid broadcasts from net.jjc1138.android.scrobbler with the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * ScrobbleDroid player
 */
public class ScrobbleDroidMusicReceiver extends AbstractPlayerReceiver {

    public ScrobbleDroidMusicReceiver() {
        super("net.jjc1138.android.scrobbler", "ScrobbleDroid Player");
    }

}
