package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the level data of MusicService's poll loop to the registered screens.
 */
public class EventDispatcher {
    public static EventDispatcher instance;
    public List<DataReceiver> receivers = new ArrayList<>();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void register(DataReceiver receiver) {
        // Duplicates are kept, so registering a receiver twice delivers each post to it twice.
        receivers.add(receiver);
    }

    public void post(byte[] data) {
        // Every receiver gets the same array in turn; one that changes it changes what the later
        // ones see.
        for (DataReceiver receiver : receivers) {
            receiver.onDataReceived(data);
        }
    }

    /**
     * Drops all receivers; the next getInstance() starts empty.
     */
    public static void release() {
        instance = null;
    }
}
