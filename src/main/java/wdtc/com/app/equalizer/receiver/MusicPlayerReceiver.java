/*
 * Relays Music Player White Note broadcasts from media.music.musicplayer with the default keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * Music Player White Note
 */

public class MusicPlayerReceiver extends AbstractPlayerReceiver {

    public MusicPlayerReceiver() {
        super("media.music.musicplayer", "Music Player White Note");
    }


}
