package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad, so isShowingAd stays
 * false and showAd runs its completion at once.
 */
public class AdManager {
    public boolean isShowingAd = false;
    public final String adUnitId;

    public AdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void init(Application application) {
    }

    public void showAd(Activity activity, Runnable onComplete) {
        onComplete.run();
    }
}
