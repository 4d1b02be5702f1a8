/*
 * The activity starts MusicService and binds to it. When the connection arrives it hands the
 * binder to EqManager, adds EqualizerFragment once, and sets the title's effects icon. The
 * fragment and the title bar both read state through EqManager, so nothing that touches them may
 * run before the binder is set. The activity also steps the music volume with the volume keys,
 * toggles the effects from the title icon, refreshes the fragment's volume after request 1002
 * returns, and unbinds in onDestroy.
 */
package wdtc.com.app.equalizer.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.EqManager;
import unnamed.TitleClickListener;

import wdtc.com.app.equalizer.fragment.EqualizerFragment;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.widget.DeepDefaultTitle;

import wetc.mylibrary.permissions.PermissionTool;

/**
 * The main screen: starts and binds MusicService, then shows EqualizerFragment under the title
 * bar.
 */
public class MainActivity extends AppCompatActivity implements TitleClickListener {
    public DeepDefaultTitle titleBar;
    public EqualizerFragment fragment;
    /**
     * True only when bindService accepted the binding, so onDestroy unbinds only in that case.
     */
    public boolean bound = false;

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Must run before anything below, because every EqManager call dereferences this
            // binder.
            EqManager.setEqualizer((MusicService.ControlBinder) service);
            // The fragment reads the service from its first view, so it is added only now.
            if (fragment == null) {
                fragment = new EqualizerFragment();
                // commitAllowingStateLoss is used because the connection can arrive after the
                // activity's state has been saved, when commit would throw IllegalStateException.
                // The null check stops a reconnection from adding a second fragment.
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
            titleBar.setEqIconEnable(EqManager.isEnabled());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleOnClickListener(this);
        PermissionTool.registerLaunchers(this);
        Intent intent = new Intent(this, MusicService.class);
        // The service is started as well as bound, so it keeps running after onDestroy unbinds.
        startService(intent);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // The level meters read the output mix through a Visualizer, which needs this permission.
        if (!PermissionTool.isPermissionGranted(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionTool.requestPermission(this, Manifest.permission.RECORD_AUDIO, true, R.string.record_audio_tip, new PermissionTool.PermissionCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                }

                @Override
                public void onPermanentlyDenied() {
                }
            });
        }
    }

    /**
     * Called by the fragment when the service reports a change of the effects' state.
     */
    public void onFragmentStateChanged(boolean changed) {
        // Updates the title icon from the service's current state first, then lets the fragment
        // react, provided it has been added.
        titleBar.setEqIconEnable(EqManager.isEnabled());
        if (fragment != null) {
            fragment.onEqualizerToggled();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every resultCode counts here: the fragment re-reads the music volume from the service
        // whenever request 1002 returns.
        if (requestCode == 1002 && fragment != null) {
            fragment.onVolumeUpdated(EqManager.getMusicVolume());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && fragment != null) {
            // Each press moves the volume by one step through the service, for example 7 to 8 on
            // volume up. The fragment is then given the value read back from the service.
            // Returning true consumes the key; before the fragment exists, the keys fall through
            // to the system's handling.
            EqManager.setMusicVolume(EqManager.getMusicVolume() + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1));
            fragment.onVolumeChanged(EqManager.getMusicVolume());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRemoveAdsClick() {
    }

    @Override
    public void onEqCloseClick() {
        if (fragment != null) {
            // Passes the opposite of the current state, so each click flips the effects on or off.
            fragment.applyEnabled(!EqManager.isEnabled());
        }
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
