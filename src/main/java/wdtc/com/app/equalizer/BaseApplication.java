/*
 * Application subclass that hands itself to DisplayUtils once the process starts.
 */
package wdtc.com.app.equalizer;

import android.app.Application;

import unnamed.DisplayUtils;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate(), so DisplayUtils receives a fully set-up Application.
        DisplayUtils.init(this);
    }
}
