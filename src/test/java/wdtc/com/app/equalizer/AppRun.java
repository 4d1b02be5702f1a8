package wdtc.com.app.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import unnamed.EventDispatcher;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.fragment.EqualizerFragment;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * Starts the app as the device does: the launcher activity, whose startService and bindService
 * reach a real MusicService.
 */
public class AppRun {
    /**
     * The service is set up before the activity so that its binder exists when the activity binds.
     */
    public ServiceController<MusicService> serviceController;
    public MusicService service;
    public ActivityController<MainActivity> activityController;
    public MainActivity activity;

    public static AppRun start() {
        // Robolectric keeps the app's static fields from one test method to the next.
        EqualizerFragment.firstBalanceAdjust = true;
        MusicService.musicActive = false;
        MusicService.presetName = "";
        EventDispatcher.instance = null;
        AppRun run = new AppRun();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicService.class);
        run.serviceController = Robolectric.buildService(MusicService.class, intent).create();
        run.service = run.serviceController.get();
        // Binding returns this service's own binder, so the activity talks to the same instance
        // the test holds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, MusicService.class), run.service.binder);
        run.activityController = Robolectric.buildActivity(MainActivity.class).setup();
        run.activity = run.activityController.get();
        // The activity's startService is only recorded, so it is handed to that same instance
        // here.
        Intent started = shadowOf(app).getNextStartedService();
        // The start command uses flags 0 and start id 1.
        run.serviceController.withIntent(started).startCommand(0, 1);
        idle();
        return run;
    }

    /**
     * Runs the main looper on past the 200 ms delay with which the screen selects a preset tab.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
