/*
 * Watches AudioManager.isMusicActive and broadcasts the status action with an isPlaying extra
 * whenever the value flips. onCreate makes one check; because playing starts false, it broadcasts
 * only if music is already active. onStartCommand starts a poll loop on the handler. The loop
 * repeats every 2000 ms until onDestroy removes the runnable.
 */
package wdtc.com.app.equalizer.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

public class DaemonActiviteService extends Service {

	public Handler handler = new Handler();
	public AudioManager audioManager;
	public boolean playing;
	/**
	 * One intent is reused for every broadcast, and each send overwrites its isPlaying extra.
	 */
	public Intent statusIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		boolean currentPlaying = audioManager.isMusicActive();
		statusIntent = new Intent("audio.sound.effect.bass.virtrualizer.equalizer9BASSBOOSTV2_PLYAER_STATUS_ACTION");
		if (currentPlaying != playing) {
			playing = currentPlaying;
			statusIntent.putExtra("isPlaying", playing);
			sendBroadcast(statusIntent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(pollRunnable);

	}

	public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {

		}
	};

	public boolean pollingStarted = false;

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		if (!pollingStarted) {
			handler.post(pollRunnable);
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	// Polls the playback state every two seconds and broadcasts changes
	public Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			pollingStarted = true;
			boolean currentPlaying = audioManager.isMusicActive();
			if (currentPlaying != playing) {
				playing = currentPlaying;
				statusIntent.putExtra("isPlaying", playing);
				sendBroadcast(statusIntent);
			}
			// The runnable re-posts itself to keep the loop going. removeCallbacks in onDestroy is
			// the only thing that stops it.
			handler.postDelayed(pollRunnable, 2000);
		}
	};

}
