/*
 * Turns a music player's broadcast into a MusicInfo and sends it on in a new broadcast. onReceive
 * takes the intent extras and hands them to parseMusicInfo. That method reads the playing flag,
 * artist, track and album id under the four key fields. onReceive then sends a relay intent that
 * carries the info and this receiver's package name. Subclasses pass their package and display
 * names to the constructor. They either swap the key names with setExtraKeys or override
 * parseMusicInfo outright.
 */
package wdtc.com.app.equalizer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AbstractPlayerReceiver extends BroadcastReceiver {

	public String trackKey = "track";

	public String artistKey = "artist";

	public String albumIdKey = "albumId";

	public String playingKey = "playing";
	
	public final String packageName;
	
	public final String playerName;

	/**
	 * Subclasses call this in their constructors, before any broadcast arrives, so parseMusicInfo
	 * reads the player's own key names.
	 */
	public void setExtraKeys(String trackKey, String artistKey,
			String albumKey, String playingKey) {
		this.trackKey = trackKey;
		this.artistKey = artistKey;
		this.albumIdKey = albumKey;
		this.playingKey = playingKey;
	}

	/**
	 * Absent keys give false, null or 0. Any exception is printed and gives null, which onReceive
	 * treats as nothing to relay.
	 */
	public MusicInfo parseMusicInfo(String action, Bundle intentExtra) {
		try {
			intentExtra.setClassLoader(getClass().getClassLoader());
			boolean playing = intentExtra.getBoolean(playingKey);
			String artist = intentExtra.getString(artistKey);
			String track = intentExtra.getString(trackKey);
			long albumId = intentExtra.getLong(albumIdKey);
			MusicInfo info = new MusicInfo();
			info.setTrack(track);
			info.setArtist(artist);
			info.setPlaying(playing);
			info.setAlbumId(albumId);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public AbstractPlayerReceiver(String packageName, String playerName) {
		this.packageName = packageName;
		this.playerName = playerName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			Bundle intentExtra = intent.getExtras();
			// Without extras there is nothing to parse, so no relay is sent.
			if (intentExtra == null)
				return;

			MusicInfo info = parseMusicInfo(action, intentExtra);

			if (info == null)
				return;
			
			Intent relayIntent = new Intent(
					"net.coocent.eq.receive.action9");
			relayIntent.putExtra("music", info);
			relayIntent.putExtra("packageName", packageName);
			context.sendBroadcast(relayIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
