/*
 * Forwards each ad lifecycle event to a listener. For load outcomes it also notifies a load
 * monitor, always after the listener: success calls onLoadCompleted and failure calls
 * onLoadFailed. Closed, clicked, opened and left-application events reach only the listener.
 */
package unnamed;

public final class CombinedAdEventForwarder implements CompositeAdListener {
    public final AdLifecycleListener listener;
    public final AdLoadMonitor loadMonitor;

    public CombinedAdEventForwarder(AdLifecycleListener listener, AdLoadMonitor loadMonitor) {
        this.listener = listener;
        this.loadMonitor = loadMonitor;
    }

    @Override
    public final void onClosed() {
        this.listener.onClosed();
    }

    @Override
    public final void onClicked() {
        this.listener.onClicked();
    }

    @Override
    public final void onFailedToLoad(int errorCode) {
        this.listener.onFailedToLoad(errorCode);
        this.loadMonitor.onLoadFailed();
    }

    @Override
    public final void onLoaded() {
        this.listener.onLoaded();
        this.loadMonitor.onLoadCompleted();
    }

    @Override
    public final void onOpened() {
        this.listener.onOpened();
    }

    @Override
    public final void onLeftApplication() {
        this.listener.onLeftApplication();
    }
}
