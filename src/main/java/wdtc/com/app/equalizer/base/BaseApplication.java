/*
 * Application subclass that publishes itself, its creating thread's id and a Handler through
 * static fields in onCreate, and answers its parent's ad hooks with fixed values: ads disabled and
 * none shown on resume.
 */
package wdtc.com.app.equalizer.base;

import android.os.Handler;

import unnamed.DisplayUtils;

import wetc.mylibrary.ADApplication;

public class BaseApplication extends ADApplication {
    public static BaseApplication instance;
    public static int threadId;
    public static Handler handler;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public String getAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }


    @Override
    public boolean isAdDisabled() {
        return true;
    }



    @Override
    public boolean shouldShowAdOnResume() {
        return false;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        threadId = android.os.Process.myTid();
        // Handler() binds to the looper of the thread running onCreate.
        handler = new Handler();
        DisplayUtils.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
