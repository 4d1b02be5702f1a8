/*
 * Uses the base parsing, but reads the playing flag from the camel-case isPlaying key instead of
 * playing.
 */
package wdtc.com.app.equalizer.receiver;

public class RdioMusicReceiver extends AbstractPlayerReceiver {

	public RdioMusicReceiver() {
		super("com.rdio.android", "Rdio Player");
		super.setExtraKeys("track", "artist", "albumId", "isPlaying");
	}

	public String trackKey3 = "track";
	public String artistKey3 = "artist";
	public String albumIdKey3 = "albumId";
	public String playingKey3 = "isPlaying";

}
