/*
 * Carries one track's title, artist, playing flag and album id across a Parcel. The Parcel
 * constructor and writeToParcel must use the same field order, which is track, artist, playing,
 * albumId, or every field after a mismatch is misread. CREATOR rebuilds the object through that
 * constructor.
 */
package wdtc.com.app.equalizer.receiver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track a player reports, relayed in the "music" extra of the action9 broadcast.
 */
public class MusicInfo implements Parcelable {

	public String track;
	public String artist;
	public boolean playing;
	public long albumId;

	public MusicInfo() {
	}

	public MusicInfo(Parcel in) {
		track = in.readString();
		artist = in.readString();
		// playing is sent as an int, 1 for true and 0 for false, so any value other than 0 reads
		// back as true.
		playing = in.readInt() != 0;
		albumId = in.readLong();
	}

	public String getTitle() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(track);
		dest.writeString(artist);
		dest.writeInt(playing ? 1 : 0);
		dest.writeLong(albumId);
	}

	public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
		@Override
		public MusicInfo createFromParcel(Parcel in) {
			return new MusicInfo(in);
		}

		@Override
		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}
	};
}
