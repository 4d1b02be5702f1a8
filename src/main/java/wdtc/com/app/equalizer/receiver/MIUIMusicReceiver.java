/*
 * Relays com.miui.player broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

public class MIUIMusicReceiver extends AbstractPlayerReceiver {

    public MIUIMusicReceiver() {
        super("com.miui.player", "MIUI Player");
    }

}
