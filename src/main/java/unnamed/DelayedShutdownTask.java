/*
 * Runnable that calls e() and then g() on the object returned by I(adView), and only when that
 * result is non-null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcjb;

public final class DelayedShutdownTask implements Runnable {
    public final zzcjb adView;

    public DelayedShutdownTask(zzcjb adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        if (zzcjb.I(this.adView) != null) {
            zzcjb.I(this.adView).e();
            zzcjb.I(this.adView).g();
        }
    }
}
