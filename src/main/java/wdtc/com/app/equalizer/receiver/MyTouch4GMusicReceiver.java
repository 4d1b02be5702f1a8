/*
 * Relays MyTouch Player broadcasts from com.real.IMP with the default keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * MyTouch Player
 */
public class MyTouch4GMusicReceiver extends AbstractPlayerReceiver {

    public MyTouch4GMusicReceiver() {
        super("com.real.IMP", "MyTouch Player");
    }

}
