/*
 * Declares what an ad view exposes to the rest of the ad code. It combines three inherited
 * interfaces with getters for its content, configuration, listener, overlay, hosting activity and
 * sizes. It adds setters for background, gravity, blocking, display, render and layout modes, plus
 * calls that refresh, schedule a refresh or destroy its views. The interface holds no state and
 * requires no order of calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.zzchu;

public interface AdViewHost extends AdWebViewBase, AdViewDelegate, AdViewEvents {
    AdComponent getAdComponent(String name);

    zzchu getAdConfig();

    AdData getAdData();

    String getAdHtml();

    AdViewListener getAdListener();

    String getAdUrl();

    Activity getHostActivity();

    AdOverlay getAdOverlay();

    int getAdContentWidth();

    int getAdContentHeight();

    Context getContext();

    int getDesiredWidth();

    void setBackgroundColor(int color);

    void setBlocked(boolean blocked);

    void setGravity(int gravity);

    void destroyViews();

    int getDesiredHeight();

    int getNetworkState();

    EventDispatcher getEventDispatcher();

    void setDisplayMode(int mode);

    void setAdListener(AdViewListener listener);

    void setRenderMode(int mode);

    void scheduleRefresh(boolean enabled, long delay);

    AdVideoController getVideoController();

    void registerChild(String name, AdComponent component);

    void refreshView();

    void setAdLayoutDirection(int direction);
}
