package unnamed;

import android.content.res.Resources;

public class StatusBarUtil {

    /**
     * The system's status bar height in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight() {
        // The framework's own resources, so an app's override of this dimension is not seen.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
