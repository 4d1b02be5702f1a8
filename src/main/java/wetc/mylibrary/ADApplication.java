/*
 * Base Application that shows an ad when the app process comes back to the foreground. Unless the
 * subclass disables ads, onCreate registers for per-activity callbacks and for the process
 * lifecycle, then builds an AdManager from the subclass's ad unit id. The created and resumed
 * callbacks record currentActivity except while an ad is showing. onMoveToForeground reads that
 * activity to decide whether to show an ad.
 */
package wetc.mylibrary;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AppLifecycleListener;
import unnamed.AdPolicy;
import unnamed.AdManager;

public abstract class ADApplication extends Application implements Application.ActivityLifecycleCallbacks, AppLifecycleListener {
    public AdManager adManager;
    public Activity currentActivity;

    public abstract boolean isAdDisabled();
    public abstract boolean shouldShowAdOnResume();
    public abstract String getAdUnitId();

    @Override
    public void onCreate() {
        super.onCreate();

        // When ads are disabled, no callbacks are registered and adManager stays null.
        if(isAdDisabled())  return;

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);//监听生命周期
        adManager = new AdManager(getAdUnitId());
        adManager.init(this);
    }

    /**
     * Called on the process lifecycle's ON_START, when the app's first activity starts after the
     * app was in the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground(){
        //正常情况下，未必一定有值,需加注
        ComponentName launch = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent();
        ComponentName current = currentActivity.getComponentName();

        // The launcher activity gets an ad only if shouldShowAdOnResume allows it; an activity
        // whose component name contains AdActivity never gets one.
        if (launch.equals(current) && !shouldShowAdOnResume()) {
            return;
        } else if (current.toString().contains("AdActivity")) {
            return;//广告页面本身不弹出广告
        }
        if (AdPolicy.canShowAd(currentActivity)) {
            // AdPolicy has the final say, and the completion callback does nothing.
            adManager.showAd(currentActivity, ADApplication::doNothing);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // While an ad is showing, the ad's own activity is not recorded as current.
        if (adManager.isShowingAd) return;
        currentActivity = activity;
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (adManager.isShowingAd) return;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * No-op completion callback passed to showAd.
     */
    public static void doNothing() {

    }
}
