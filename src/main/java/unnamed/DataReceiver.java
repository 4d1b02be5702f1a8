package unnamed;

/**
 * Receives the level bytes that MusicService posts through EventDispatcher.
 */
public interface DataReceiver {
    /**
     * Called synchronously by EventDispatcher.post, on the posting thread, once per registered
     * receiver.
     */
    void onDataReceived(byte[] data);
}
