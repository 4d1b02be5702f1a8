/*
 * Relays com.samsung.music broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

public class SamsungMusicReceiver extends AbstractPlayerReceiver {

    public SamsungMusicReceiver() {
        super("com.samsung.music", "Samsung Player");
    }

}
