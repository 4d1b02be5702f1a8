/*
 * Tests the receivers that turn other players' broadcasts into the app's own relay broadcast
 * carrying a MusicInfo, and the daemon service that broadcasts when music starts or stops. relay
 * sends a player intent, runs the main looper so the registered receivers handle it, and returns
 * the MusicInfo from the most recent relay broadcast. Each player family reads its own extra keys
 * for title, artist, album and play state, which the tests check one family at a time.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlaybackReceiverHelper;
import wdtc.com.app.equalizer.receiver.DaemonActiviteService;
import wdtc.com.app.equalizer.receiver.MusicInfo;

@RunWith(RobolectricTestRunner.class)
public class PlayerReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // Collects every broadcast with the action, in the order it was sent during this test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Sends a player's broadcast to the registered receivers and returns the relayed track. */
    private MusicInfo relay(Intent playerIntent) {
        app.sendBroadcast(playerIntent);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> relayed = sent("net.coocent.eq.receive.action9");
        // The last relay is used, so repeated calls in one test each check their own broadcast.
        return relayed.get(relayed.size() - 1).getParcelableExtra("music");
    }

    @Test
    public void playerBroadcastIsRelayedWithTrackAndPackage() {
        // The receivers are registered on the application context before any broadcast is sent.
        new PlaybackReceiverHelper().register(app);
        MusicInfo info = relay(new Intent("com.spotify.music.metachanged").putExtra("track", "Song")
                .putExtra("artist", "Band").putExtra("albumId", 7L).putExtra("playing", true));
        List<Intent> relayed = sent("net.coocent.eq.receive.action9");
        assertEquals(1, relayed.size());
        // The package name is taken from the action: com.spotify.music.metachanged gives
        // com.spotify.music.
        assertEquals("com.spotify.music", relayed.get(0).getStringExtra("packageName"));
        assertEquals("Song", info.getTitle());
        assertEquals("Band", info.getArtist());
        assertEquals(7L, info.albumId);
        assertTrue(info.playing);
    }

    @Test
    public void amazonReadsItsOwnKeysAndPlayState() {
        new PlaybackReceiverHelper().register(app);
        // The plain track extra is present but ignored; Amazon's prefixed keys win.
        Intent intent = new Intent("com.amazon.mp3.playstatechanged").putExtra("track", "Base")
                .putExtra("com.amazon.mp3.track", "Song").putExtra("com.amazon.mp3.artist", "Band")
                .putExtra("com.amazon.mp3.albumId", 9L).putExtra("previous_playstate", 3);
        // previous_playstate 3 is reported as not playing and 2 as playing; the second relay
        // reuses the same intent with only that extra changed.
        MusicInfo paused = relay(intent);
        assertEquals("Song", paused.getTitle());
        assertEquals("Band", paused.getArtist());
        assertEquals(9L, paused.albumId);
        assertFalse(paused.playing);
        assertTrue(relay(intent.putExtra("previous_playstate", 2)).playing);
    }

    @Test
    public void htcAndRdioReadTheirOwnPlayingKeys() {
        new PlaybackReceiverHelper().register(app);
        // HTC reads isplaying and Rdio reads isPlaying; each ignores the plain playing extra.
        assertTrue(relay(new Intent("com.htc.music.playstatechanged").putExtra("isplaying", true)).playing);
        assertFalse(relay(new Intent("com.htc.music.playstatechanged").putExtra("playing", true)).playing);
        assertTrue(relay(new Intent("com.rdio.android.metachanged").putExtra("isPlaying", true)).playing);
        assertFalse(relay(new Intent("com.rdio.android.metachanged").putExtra("playing", true)).playing);
    }

    @Test
    public void daemonBroadcastsOnlyWhenMusicStartsOrStops() {
        String action = "audio.sound.effect.bass.virtrualizer.equalizer9BASSBOOSTV2_PLYAER_STATUS_ACTION";
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Robolectric.buildService(DaemonActiviteService.class).create().startCommand(0, 1);
        // Four seconds with no music active produce no status broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, sent(action).size());
        shadowOf(audio).setIsMusicActive(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Each change in the music state gives exactly one broadcast, with isPlaying true on start
        // and false on stop.
        assertEquals(1, sent(action).size());
        assertTrue(sent(action).get(0).getBooleanExtra("isPlaying", false));
        shadowOf(audio).setIsMusicActive(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, sent(action).size());
        assertFalse(sent(action).get(1).getBooleanExtra("isPlaying", true));
    }
}
