/*
 * Reads Amazon Music's own prefixed extra keys instead of the configurable ones, so setExtraKeys
 * has no effect on this receiver.
 */
package wdtc.com.app.equalizer.receiver;

import android.os.Bundle;

/**
 * Amazon Music
 */
public class AmazonMusicReceiver extends AbstractPlayerReceiver {

    public AmazonMusicReceiver() {
        super("com.amazon.mp3", "Amazon Music");
    }

    @Override
    public MusicInfo parseMusicInfo(String action, Bundle intentExtra) {
        if (intentExtra == null)
            return null;

        MusicInfo info = new MusicInfo();
        String artist = intentExtra.getString("com.amazon.mp3.artist");
        String track = intentExtra.getString("com.amazon.mp3.track");
        long albumId = intentExtra.getLong("com.amazon.mp3.albumId");
        int previousState = intentExtra.getInt("previous_playstate");

        // Only a previous state of 3 counts as stopped. Any other value is reported as playing,
        // including 0 when the key is absent.
        boolean playing = (previousState != 3);
        info.setTrack(track);
        info.setArtist(artist);
        info.setPlaying(playing);
        info.setAlbumId(albumId);
        return info;
    }

}
