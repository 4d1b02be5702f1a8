/*
 * Relays com.tbig.playerprotrial broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * PlayerPro
 */
public class PlayerProReceiver extends AbstractPlayerReceiver {

    public PlayerProReceiver() {
        super("com.tbig.playerprotrial", "PlayerPro");
    }

}
