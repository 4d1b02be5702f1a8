/*
 * Wraps android.os.Trace sections so calls do nothing below API 18, where Trace is unavailable;
 * begin and end must still be called in pairs.
 */
package unnamed;

import android.os.Build;
import android.os.Trace;

public abstract class TraceCompat {

    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
    }

    public static void endSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }
}
