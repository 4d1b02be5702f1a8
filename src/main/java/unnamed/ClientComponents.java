/*
 * Abstract set of components whose implementations supply configuration, session manager,
 * publisher service, cache manager and analytics tracker.
 */
package unnamed;

public abstract class ClientComponents extends AdComponentsBase {

    @Override
    public abstract AdComponentConfig getConfiguration();

    public abstract AdLifecycleListener getSessionManager();

    public abstract PublisherService getPublisherService();

    public abstract CombinedAdEventForwarder getCacheManager();

    public abstract AnalyticsTracker getAnalyticsTracker();
}
