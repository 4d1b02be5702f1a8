/*
 * Uses the base parsing unchanged, except that the playing flag is read from the lowercase
 * isplaying key.
 */
package wdtc.com.app.equalizer.receiver;

/**
 * HTC Player
 */
public class HtcMusicReceiver extends AbstractPlayerReceiver {

	public HtcMusicReceiver() {
		super("com.htc.music", "HTC Player");
		super.setExtraKeys("track", "artist", "albumId", "isplaying");
	}

	public String trackKey2 = "track";
	public String artistKey2 = "artist";
	public String albumIdKey2 = "albumId";
	public String playingKey2 = "isplaying";

}
