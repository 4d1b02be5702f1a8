package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad service's show policy (not rebuilt here): there is never an ad to show.
 */
public class AdPolicy {

    public static boolean canShowAd(Activity activity) {
        return false;
    }
}
