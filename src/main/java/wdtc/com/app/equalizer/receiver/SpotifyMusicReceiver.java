/*
 * Relays com.spotify.music broadcasts using the default extra keys.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * Spotify Player
 */
public class SpotifyMusicReceiver extends AbstractPlayerReceiver {

    public SpotifyMusicReceiver() {
        super("com.spotify.music", "Spotify Player");
    }

}
