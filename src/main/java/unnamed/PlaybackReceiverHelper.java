/*
 * Creates one receiver for each of sixteen players and registers it for that player's two
 * broadcast actions. The instances are kept in a list so that unregister can remove exactly the
 * objects that were registered. register and unregister work as a pair: unregister unregisters
 * every listed receiver with the context and then empties the list.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import wdtc.com.app.equalizer.receiver.AbstractPlayerReceiver;
import wdtc.com.app.equalizer.receiver.AmazonMusicReceiver;
import wdtc.com.app.equalizer.receiver.AndroidMusicReceiver;
import wdtc.com.app.equalizer.receiver.HtcMusicReceiver;
import wdtc.com.app.equalizer.receiver.JrtstudioMusicReceiver;
import wdtc.com.app.equalizer.receiver.LgMusicReceiver;
import wdtc.com.app.equalizer.receiver.MIUIMusicReceiver;
import wdtc.com.app.equalizer.receiver.MusicPlayerReceiver;
import wdtc.com.app.equalizer.receiver.MusixmatchReceiver;
import wdtc.com.app.equalizer.receiver.MyTouch4GMusicReceiver;
import wdtc.com.app.equalizer.receiver.PlayerProReceiver;
import wdtc.com.app.equalizer.receiver.RdioMusicReceiver;
import wdtc.com.app.equalizer.receiver.SEMCMusicReceiver;
import wdtc.com.app.equalizer.receiver.SamsungMusicReceiver;
import wdtc.com.app.equalizer.receiver.ScrobbleDroidMusicReceiver;
import wdtc.com.app.equalizer.receiver.SpotifyMusicReceiver;
import wdtc.com.app.equalizer.receiver.WalkmanReceiver;

/**
 * Registers the player receivers at run time, since Android 8 no longer delivers these implicit
 * broadcasts to receivers declared in the manifest. Each listens for its player's
 * "metachanged" and "playstatechanged" actions.
 */
public class PlaybackReceiverHelper {
    /**
     * Holds the receivers registered so far. register fills it and unregister empties it, so each
     * call to register without an unregister in between adds another sixteen.
     */
    public List<AbstractPlayerReceiver> receivers = new ArrayList<>();

    public void register(Context context) {
        // Builds fresh instances on each call. unregisterReceiver needs these same objects later,
        // which is why each one is kept in receivers.
        AbstractPlayerReceiver[] all = {new AmazonMusicReceiver(), new AndroidMusicReceiver(), new HtcMusicReceiver(),
                new JrtstudioMusicReceiver(), new LgMusicReceiver(), new MIUIMusicReceiver(), new MusicPlayerReceiver(),
                new MusixmatchReceiver(), new MyTouch4GMusicReceiver(), new PlayerProReceiver(), new RdioMusicReceiver(),
                new SEMCMusicReceiver(), new SamsungMusicReceiver(), new ScrobbleDroidMusicReceiver(),
                new SpotifyMusicReceiver(), new WalkmanReceiver()};
        for (AbstractPlayerReceiver receiver : all) {
            IntentFilter filter = new IntentFilter();
            // The action names are the receiver's packageName plus a suffix: a packageName p gives
            // p.metachanged and p.playstatechanged.
            filter.addAction(receiver.packageName + ".metachanged");
            filter.addAction(receiver.packageName + ".playstatechanged");
            // The players are other apps, so the receivers are exported.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            // Added only after registerReceiver returns, so the list holds only receivers the
            // context has accepted.
            receivers.add(receiver);
        }
    }

    public void unregister(Context context) {
        for (AbstractPlayerReceiver receiver : receivers) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so this should use the context that was passed to register.
            context.unregisterReceiver(receiver);
        }
        // Clearing the list makes a second unregister do nothing and lets a later register start
        // with an empty list.
        receivers.clear();
    }
}
