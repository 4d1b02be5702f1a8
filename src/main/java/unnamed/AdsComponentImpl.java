/*
 * Builds the object graph for one ad. It takes shared providers from a parent component and a
 * request component, and creates factories for trackers, recorders, pings, web views and signal
 * reporting. It then groups listener providers into one set per event kind and wraps each set in
 * an emitter provider. The constructor wires all of this in dependency order, so providers are
 * created before the factories that receive them. Accessor methods resolve emitters through these
 * providers, while adRenderer and eventHub assemble new objects on every call from current
 * provider values. Several trackers and recorders add listeners to more than one event set.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzgaz;

import java.util.Set;

/**
 * Wires the ad's providers, listener sets and emitters.
 * Set builders take the number of single providers first, then the number of collection providers.
 */
public final class AdsComponentImpl extends AdComponent {
    public final AdsComponentImpl self = this;
    /**
     * Both components are read again after construction by adRenderer and eventHub, for providers
     * that are not kept in fields here.
     */
    public final ParentComponent parentComponent;
    public final RequestComponent requestComponent;
    /**
     * EventModule, ListenerModule, ReportingModule and LoggingModule are created by the
     * constructor, while ConfigModule and AdModule come from the caller and also back several bare
     * factories and the direct calls in adRenderer.
     */
    public final EventModule eventModule;
    public final ListenerModule listenerModule;
    public final ConfigModule configModule;
    public final AdModule adModule;
    public final ReportingModule reportingModule;
    public final LoggingModule loggingModule;
    /**
     * Every provider field is final and assigned once in the constructor; whether a field holds a
     * ScopedProvider.of wrapper or the bare factory is decided per field there, and every consumer
     * of that field gets the same choice.
     */
    public final Provider configProvider;
    public final Provider adSessionProvider;
    public final Provider sessionFailureListenerProvider;
    public final Provider pingClockProvider;
    public final Provider pingConfigProvider;
    public final Provider pingRequestBuilderProvider;
    public final Provider pingSenderProvider;
    public final Provider pingSchedulerProvider;
    public final Provider pingManagerProvider;
    /**
     * A collection provider, added to the failure set with addCollectionProvider, unlike the
     * single session and native failure listeners.
     */
    public final Provider pingFailureListenersProvider;
    public final Provider adViewHolderProvider;
    public final Provider nativeViewProvider;
    public final Provider nativeFailureListenerProvider;
    /**
     * Set provider built from five inputs: the request's failure set and extras, the ping failure
     * collection, and the session and native failure listeners.
     */
    public final Provider failureListenersProvider;
    public final Provider failedToLoadEmitterProvider;
    public final Provider eventRecorderProvider;
    public final Provider recorderImpressionListenerProvider;
    public final Provider requestInfoProvider;
    public final Provider configParamsProvider;
    public final Provider adViewMonitorProvider;
    public final Provider overlayInfoProvider;
    public final Provider activeViewTrackerProvider;
    public final Provider activeViewImpressionListenerProvider;
    public final Provider signalCollectorProvider;
    public final Provider signalReporterProvider;
    public final Provider signalCloseListenerProvider;
    public final Provider recorderCloseListenerProvider;
    public final Provider recorderRequestListenerProvider;
    public final Provider requestListenersProvider;
    public final Provider adRequestEmitterProvider;
    public final Provider requestEmitterCloseListenerProvider;
    public final Provider activeViewCloseListenerProvider;
    public final Provider pingCloseListenersProvider;
    public final Provider webViewProvider;
    public final Provider webViewCloseListenerProvider;
    public final Provider closeListenersProvider;
    public final Provider closedEmitterProvider;
    public final Provider dismissMonitorProvider;
    public final Provider dismissMonitorImpressionListenersProvider;
    public final Provider layoutConfigProvider;
    public final Provider viewBoundsProvider;
    public final Provider visibilityTrackerProvider;
    public final Provider visibilityImpressionListenerProvider;
    public final Provider impressionListenersProvider;
    public final Provider impressionEmitterProvider;
    public final Provider signalClickListenerProvider;
    public final Provider recorderClickListenerProvider;
    public final Provider activeViewClickListenerProvider;
    public final Provider clickListenersProvider;
    public final Provider clickEmitterProvider;
    public final Provider shownReporterProvider;
    public final Provider shownReporterListenerProvider;
    public final Provider shownListenersProvider;
    public final Provider shownEmitterProvider;
    public final Provider recorderOpenListenerProvider;
    public final Provider openListenersProvider;
    public final Provider openedEmitterProvider;
    public final Provider sessionLeaveListenerProvider;
    public final Provider activeViewLeaveListenerProvider;
    public final Provider webViewLeaveListenerProvider;
    public final Provider leaveApplicationHandlerProvider;
    public final Provider leaveListenersProvider;
    public final Provider leftApplicationEmitterProvider;
    public final Provider impressionReporterProvider;
    public final Provider reporterLoadListenerProvider;
    public final Provider recorderLoadListenerProvider;
    public final Provider pingLoadListenersProvider;
    public final Provider webViewLoadListenerProvider;
    public final Provider loadListenersProvider;
    public final Provider loadedEmitterProvider;
    public final Provider manualImpressionListenersProvider;
    public final Provider manualImpressionEmitterProvider;
    public final Provider signalVideoListenerProvider;
    public final Provider dismissMonitorVideoListenersProvider;
    public final Provider videoListenersProvider;
    public final Provider videoLifecycleEmitterProvider;
    public final Provider recorderRewardListenerProvider;
    public final Provider activeViewRewardListenerProvider;
    public final Provider dismissMonitorRewardListenersProvider;
    public final Provider viewHierarchyProvider;
    public final Provider viewHierarchyRewardListenerProvider;
    public final Provider completionListenersProvider;
    public final Provider completionEmitterProvider;
    public final Provider signalRewardListenerProvider;
    public final Provider rewardListenersProvider;
    public final Provider rewardEmitterProvider;
    public final Provider overlayFailureRelayProvider;
    public final Provider overlayFailureListenersProvider;
    public final Provider viewHierarchyOverlayListenerProvider;
    public final Provider overlayListenersProvider;
    public final Provider overlayEmitterProvider;
    public final Provider displayEmitterProvider;
    public final Provider metadataTrackerProvider;
    public final Provider metadataTrackerListenerProvider;
    public final Provider metadataListenersProvider;
    public final Provider metadataEmitterProvider;
    public final Provider pingRenderListenersProvider;
    public final Provider dismissMonitorRenderListenersProvider;
    public final Provider renderListenersProvider;
    public final Provider renderedEmitterProvider;
    public final Provider adLoggerProvider;
    public final Provider reportingClientProvider;
    public final Provider positionListenerProvider;
    public final Provider positionListenersProvider;
    public final Provider positionEmitterProvider;
    public final Provider nativeAdAssemblerProvider;
    public final Provider listenerBundleProvider;

    /**
     * Order matters throughout. Each field is read by later factories, and a final field read
     * through this before its assignment would be passed on as null. Local variables that only
     * alias a field hold the same provider object, so factories that receive the alias and
     * factories that receive the field share one provider.
     */
    public AdsComponentImpl(ParentComponent parentComponent, RequestComponent requestComponent, ConfigModule configModule, AdModule adModule, AdsComponentBuilder builder) {
        this.parentComponent = parentComponent;
        this.requestComponent = requestComponent;
        this.eventModule = new EventModule();
        this.listenerModule = new ListenerModule();
        this.configModule = configModule;
        this.adModule = adModule;
        this.reportingModule = new ReportingModule();
        this.loggingModule = new LoggingModule();
        // configProvider is a bare factory over configModule, not wrapped in ScopedProvider.of. It
        // is passed to most factories that follow, including the session, pings, trackers,
        // signals, web view and several emitters.
        configProvider = new ConfigFactory(configModule);
        Provider context = RequestComponent.contextProvider(requestComponent);
        Provider settings = ParentComponent.settingsProvider(parentComponent);
        // The ad session combines request context, config and the parent's settings. The session
        // failure listener here and the session leave listener later both take it together with
        // eventModule.
        this.adSessionProvider = ScopedProvider.of(new AdSessionFactory(context, configProvider, settings));
        sessionFailureListenerProvider = ScopedProvider.of(new SessionFailureListenerFactory(this.eventModule, this.adSessionProvider));
        Provider clock = ParentComponent.clockProvider(parentComponent);
        // The ping clock wraps the parent clock and is shared by the ping scheduler and the ping
        // manager.
        pingClockProvider = ScopedProvider.of(new PingClockFactory(clock));
        this.pingConfigProvider = ScopedProvider.of(new PingConfigFactory(configProvider));
        Provider versionInfo = ParentComponent.versionInfoProvider(parentComponent);
        Provider placement = RequestComponent.placementProvider(requestComponent);
        // The ping request builder is shared by the sender and the scheduler, so both build
        // requests from the same config, version info, ping config and placement inputs.
        pingRequestBuilderProvider = ScopedProvider.of(new PingRequestBuilderFactory(configProvider, versionInfo, this.pingConfigProvider, placement));
        Provider appContext = ParentComponent.appContextProvider(parentComponent);
        pingSenderProvider = ScopedProvider.of(new PingSenderFactory(appContext, pingRequestBuilderProvider));
        RetryPolicyProvider retryPolicy = RetryPolicyProvider.create();
        // The scheduler is the only consumer of the retry policy created just above.
        pingSchedulerProvider = ScopedProvider.of(new PingSchedulerFactory(pingRequestBuilderProvider, pingClockProvider, retryPolicy));
        Provider backgroundExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider storage = ParentComponent.storageProvider(parentComponent);
        Provider pingManager;
        // The local pingManager keeps this same provider for the native ad assembler. The field
        // also feeds the failure, close, load and render ping listener collections, each paired
        // with pingConfigProvider and its own ExecutorProvider.create() result.
        this.pingManagerProvider = pingManager = ScopedProvider.of(new PingManagerFactory(pingClockProvider, pingSenderProvider, backgroundExecutor, pingSchedulerProvider, storage));
        ExecutorProvider failureExecutor = ExecutorProvider.create();
        pingFailureListenersProvider = ScopedProvider.of(new PingFailureListenersFactory(this.pingManagerProvider, failureExecutor, this.pingConfigProvider));
        // adViewHolderProvider is a bare factory over adModule and feeds the native view, the web
        // view and the active view tracker.
        adViewHolderProvider = new AdViewHolderFactory(adModule);
        nativeViewProvider = new NativeViewFactory(adViewHolderProvider);
        nativeFailureListenerProvider = new NativeFailureListenerFactory(this.listenerModule, nativeViewProvider);
        ReportingModule reporting = this.reportingModule;
        // Per the counts rule above, the five adds below are three collection providers (request
        // failure set, request extras, ping failures) and two single providers (session and native
        // failure listeners), hence builder(2, 3). Adding or removing a listener here requires
        // changing these numbers to match.
        SetProviderBuilder failureListeners = SetProviders.builder(2, 3);
        failureListeners.addCollectionProvider(RequestComponent.failureListenerSetProvider(requestComponent));
        failureListeners.addCollectionProvider(RequestComponent.extraFailureListenersProvider(requestComponent));
        failureListeners.addProvider(sessionFailureListenerProvider);
        failureListeners.addCollectionProvider(pingFailureListenersProvider);
        failureListeners.addProvider(nativeFailureListenerProvider);
        failureListenersProvider = failureListeners.build();
        // The failed-to-load emitter is also handed to the overlay failure relay, and it is
        // fetched directly by adRenderer and by failedToLoadEmitter().
        this.failedToLoadEmitterProvider = ScopedProvider.of(new FailedToLoadEmitterFactory(failureListenersProvider));
        // One event recorder serves the recorder listeners for impression, close, request, click,
        // open, load and reward events, and each of those listeners pairs it with the parent's
        // background executor.
        this.eventRecorderProvider = ScopedProvider.of(EventRecorderFactory.create());
        Provider recorderExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        recorderImpressionListenerProvider = ScopedProvider.of(new RecorderImpressionListenerFactory(this.eventRecorderProvider, recorderExecutor));
        // requestInfoProvider and configParamsProvider are bare factories over configModule; the
        // local requestInfo alias is what the tracker and signal factories receive.
        requestInfoProvider = new RequestInfoFactory(configModule);
        configParamsProvider = new ConfigParamsFactory(configModule);
        Provider session = ParentComponent.sessionProvider(parentComponent);
        Provider userAgent = ParentComponent.userAgentProvider(parentComponent);
        Provider adView = RequestComponent.adViewProvider(requestComponent);
        Provider requestInfo = requestInfoProvider;
        // The ad view monitor reads the parent session and user agent plus config, config params
        // and the request's ad view, and it is one of the active view tracker's inputs.
        adViewMonitorProvider = ScopedProvider.of(new AdViewMonitorFactory(session, userAgent, configProvider, configParamsProvider, adView));
        overlayInfoProvider = new OverlayInfoFactory(adModule);
        Provider trackerAppContext = ParentComponent.appContextProvider(parentComponent);
        ExecutorProvider trackerExecutor = ExecutorProvider.create();
        Provider trackerBackgroundExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider scheduledExecutor = ParentComponent.scheduledExecutorProvider(parentComponent);
        Provider adSize = RequestComponent.adSizeProvider(requestComponent);
        Provider appState = ParentComponent.appStateProvider(parentComponent);
        Provider adFormat = RequestComponent.adFormatProvider(requestComponent);
        Provider deviceInfo = ParentComponent.deviceInfoProvider(parentComponent);
        Provider trackerAdView = RequestComponent.adViewProvider(requestComponent);
        // The active view tracker takes fourteen providers, including three executor sources, the
        // ad size and format, the ad view monitor, overlay info and the view holder. Bare listener
        // factories built on it join the impression, close, click, leave and reward sets, each
        // with its own ExecutorProvider.create() result.
        activeViewTrackerProvider = ScopedProvider.of(new ActiveViewTrackerFactory(trackerAppContext, trackerExecutor, trackerBackgroundExecutor, scheduledExecutor, requestInfo, configProvider, adSize, adViewMonitorProvider, overlayInfoProvider, adViewHolderProvider, appState, adFormat, deviceInfo, trackerAdView));
        ExecutorProvider impressionExecutor = ExecutorProvider.create();
        activeViewImpressionListenerProvider = new ActiveViewImpressionListenerFactory(activeViewTrackerProvider, impressionExecutor);
        Provider collectorAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider collectorNetworkState = ParentComponent.networkStateProvider(parentComponent);
        Provider signals = ParentComponent.signalsProvider(parentComponent);
        Provider collectorSession = ParentComponent.sessionProvider(parentComponent);
        Provider activeViewImpressionListener = activeViewImpressionListenerProvider;
        // The signal collector and reporter both use request info, config and a parent session,
        // and the reporter adds the parent tracker and the request id. The signal listeners for
        // close, click, video and reward events each receive the collector, the reporter and their
        // own ExecutorProvider.create() call.
        signalCollectorProvider = ScopedProvider.of(new SignalCollectorFactory(collectorAppContext, collectorNetworkState, signals, requestInfo, configProvider, collectorSession));
        Provider reporterAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider reporterNetworkState = ParentComponent.networkStateProvider(parentComponent);
        Provider reporterSession = ParentComponent.sessionProvider(parentComponent);
        Provider tracker = ParentComponent.trackerProvider(parentComponent);
        Provider requestId = RequestComponent.requestIdProvider(requestComponent);
        Provider signalCollector = signalCollectorProvider;
        signalReporterProvider = ScopedProvider.of(new SignalReporterFactory(reporterAppContext, reporterNetworkState, requestInfo, configProvider, reporterSession, tracker, requestId));
        ExecutorProvider closeExecutor = ExecutorProvider.create();
        LoggingModule logging = this.loggingModule;
        signalCloseListenerProvider = ScopedProvider.of(new SignalCloseListenerFactory(signalCollector, closeExecutor, signalReporterProvider));
        Provider recorderCloseExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider signalReporter = signalReporterProvider;
        recorderCloseListenerProvider = ScopedProvider.of(new RecorderCloseListenerFactory(this.eventRecorderProvider, recorderCloseExecutor));
        Provider requestListenerExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider recorderCloseListener = recorderCloseListenerProvider;
        recorderRequestListenerProvider = ScopedProvider.of(new RecorderRequestListenerFactory(this.eventRecorderProvider, requestListenerExecutor));
        Provider failedToLoadEmitter = this.failedToLoadEmitterProvider;
        // One collection (the request's listener set) and one single (the recorder request
        // listener), hence builder(1, 1).
        SetProviderBuilder requestListeners = SetProviders.builder(1, 1);
        requestListeners.addCollectionProvider(RequestComponent.requestListenerSetProvider(requestComponent));
        requestListeners.addProvider(recorderRequestListenerProvider);
        requestListenersProvider = requestListeners.build();
        // The ad request emitter takes the request listener set and config; a bare close listener
        // built on it joins the close set.
        adRequestEmitterProvider = ScopedProvider.of(new AdRequestEmitterFactory(requestListenersProvider, configProvider));
        ExecutorProvider requestEmitterExecutor = ExecutorProvider.create();
        requestEmitterCloseListenerProvider = new RequestEmitterCloseListenerFactory(adRequestEmitterProvider, requestEmitterExecutor);
        ExecutorProvider activeViewCloseExecutor = ExecutorProvider.create();
        activeViewCloseListenerProvider = new ActiveViewCloseListenerFactory(activeViewTrackerProvider, activeViewCloseExecutor);
        ExecutorProvider pingCloseExecutor = ExecutorProvider.create();
        pingCloseListenersProvider = ScopedProvider.of(new PingCloseListenersFactory(this.pingManagerProvider, pingCloseExecutor, this.pingConfigProvider));
        Provider webViewAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider webViewVersionInfo = ParentComponent.versionInfoProvider(parentComponent);
        Provider response = RequestComponent.responseProvider(requestComponent);
        Provider pingConfig = this.pingConfigProvider;
        Provider activeViewCloseListener = activeViewCloseListenerProvider;
        Provider adSession = this.adSessionProvider;
        Provider pingManagerReference = this.pingManagerProvider;
        EventModule events = this.eventModule;
        // The web view is built from the app context, view holder, config, version info and
        // response. Bare factories over adModule built on top of it add web view listeners to the
        // close, leave and load sets.
        webViewProvider = ScopedProvider.of(new WebViewFactory(webViewAppContext, adViewHolderProvider, configProvider, webViewVersionInfo, response));
        webViewCloseListenerProvider = new WebViewCloseListenerFactory(adModule, webViewProvider);
        Provider webView = webViewProvider;
        // Seven singles (request close and dismiss listeners, plus the signal, recorder, request
        // emitter, active view and web view close listeners) and three collections (request close
        // set, extras, ping close listeners) give builder(7, 3).
        SetProviderBuilder closeListeners = SetProviders.builder(7, 3);
        closeListeners.addProvider(RequestComponent.closeListenerProvider(requestComponent));
        closeListeners.addProvider(RequestComponent.dismissListenerProvider(requestComponent));
        closeListeners.addCollectionProvider(RequestComponent.closeListenerSetProvider(requestComponent));
        closeListeners.addCollectionProvider(RequestComponent.extraCloseListenersProvider(requestComponent));
        closeListeners.addProvider(signalCloseListenerProvider);
        closeListeners.addProvider(recorderCloseListener);
        closeListeners.addProvider(requestEmitterCloseListenerProvider);
        closeListeners.addProvider(activeViewCloseListener);
        closeListeners.addCollectionProvider(pingCloseListenersProvider);
        closeListeners.addProvider(webViewCloseListenerProvider);
        closeListenersProvider = closeListeners.build();
        // The closed emitter must exist before the dismiss monitor below, which takes it as its
        // first input.
        closedEmitterProvider = ScopedProvider.of(new ClosedEmitterFactory(closeListenersProvider));
        Provider dismissScheduler = ParentComponent.scheduledExecutorProvider(parentComponent);
        ExecutorProvider dismissExecutor = ExecutorProvider.create();
        // The dismiss monitor also reads config and uses the parent scheduler plus its own
        // executor. adModule turns it into listener collections for the impression, video, reward
        // and render sets, and adRenderer also asks adModule for its dismiss listeners.
        dismissMonitorProvider = ScopedProvider.of(new DismissMonitorFactory(closedEmitterProvider, configProvider, dismissScheduler, dismissExecutor));
        dismissMonitorImpressionListenersProvider = new DismissMonitorImpressionListenersFactory(adModule, dismissMonitorProvider);
        Provider layoutAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider adConfiguration = RequestComponent.adConfigurationProvider(requestComponent);
        layoutConfigProvider = new LayoutConfigFactory(adModule, layoutAppContext, adConfiguration);
        viewBoundsProvider = new ViewBoundsFactory(adModule);
        Provider visibilityAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider windowManager = ParentComponent.windowManagerProvider(parentComponent);
        Provider visibilityResponse = RequestComponent.responseProvider(requestComponent);
        // The visibility tracker depends on layout config and view bounds from adModule, the app
        // context, the window manager and the response. It feeds an impression listener here and a
        // view listener in adRenderer.
        visibilityTrackerProvider = ScopedProvider.of(new VisibilityTrackerFactory(layoutConfigProvider, visibilityAppContext, windowManager, viewBoundsProvider, visibilityResponse));
        ExecutorProvider visibilityExecutor = ExecutorProvider.create();
        visibilityImpressionListenerProvider = new VisibilityImpressionListenerFactory(adModule, visibilityTrackerProvider, visibilityExecutor);
        // Five singles (request impression and view impression listeners, recorder, active view,
        // visibility) and three collections (request impression set, extras, dismiss monitor
        // listeners) give builder(5, 3).
        SetProviderBuilder impressionListeners = SetProviders.builder(5, 3);
        impressionListeners.addProvider(RequestComponent.impressionListenerProvider(requestComponent));
        impressionListeners.addCollectionProvider(RequestComponent.impressionListenerSetProvider(requestComponent));
        impressionListeners.addCollectionProvider(RequestComponent.extraImpressionListenersProvider(requestComponent));
        impressionListeners.addProvider(RequestComponent.viewImpressionListenerProvider(requestComponent));
        impressionListeners.addProvider(recorderImpressionListenerProvider);
        impressionListeners.addProvider(activeViewImpressionListener);
        impressionListeners.addCollectionProvider(dismissMonitorImpressionListenersProvider);
        impressionListeners.addProvider(visibilityImpressionListenerProvider);
        impressionListenersProvider = impressionListeners.build();
        Provider impressionEmitter;
        // The local impressionEmitter alias goes to the native ad assembler; the field also backs
        // the impression reporter, the metadata tracker and the listener bundle.
        this.impressionEmitterProvider = impressionEmitter = ScopedProvider.of(new ImpressionEmitterFactory(impressionListenersProvider));
        ExecutorProvider signalClickExecutor = ExecutorProvider.create();
        signalClickListenerProvider = ScopedProvider.of(new SignalClickListenerFactory(signalCollector, signalClickExecutor, signalReporter));
        Provider recorderClickExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        recorderClickListenerProvider = ScopedProvider.of(new RecorderClickListenerFactory(this.eventRecorderProvider, recorderClickExecutor));
        ExecutorProvider activeViewClickExecutor = ExecutorProvider.create();
        activeViewClickListenerProvider = new ActiveViewClickListenerFactory(activeViewTrackerProvider, activeViewClickExecutor);
        // Five singles (request click and view click listeners, signal, recorder, active view) and
        // two collections (request click set, extras) give builder(5, 2).
        SetProviderBuilder clickListeners = SetProviders.builder(5, 2);
        clickListeners.addProvider(RequestComponent.clickListenerProvider(requestComponent));
        clickListeners.addProvider(RequestComponent.viewClickListenerProvider(requestComponent));
        clickListeners.addCollectionProvider(RequestComponent.clickListenerSetProvider(requestComponent));
        clickListeners.addCollectionProvider(RequestComponent.extraClickListenersProvider(requestComponent));
        clickListeners.addProvider(signalClickListenerProvider);
        clickListeners.addProvider(recorderClickListenerProvider);
        clickListeners.addProvider(activeViewClickListenerProvider);
        clickListenersProvider = clickListeners.build();
        Provider clickEmitter;
        this.clickEmitterProvider = clickEmitter = ScopedProvider.of(new ClickEmitterFactory(clickListenersProvider));
        Provider shownUserAgent = ParentComponent.userAgentProvider(parentComponent);
        // The shown reporter reads config and the parent user agent. Its bare listener factory is
        // the single entry of the shown set, beside the request's shown set, hence builder(1, 1).
        shownReporterProvider = ScopedProvider.of(new ShownReporterFactory(configProvider, shownUserAgent));
        ExecutorProvider shownExecutor = ExecutorProvider.create();
        shownReporterListenerProvider = new ShownReporterListenerFactory(shownReporterProvider, shownExecutor);
        SetProviderBuilder shownListeners = SetProviders.builder(1, 1);
        shownListeners.addCollectionProvider(RequestComponent.shownListenerSetProvider(requestComponent));
        shownListeners.addProvider(shownReporterListenerProvider);
        shownListenersProvider = shownListeners.build();
        shownEmitterProvider = ScopedProvider.of(new ShownEmitterFactory(shownListenersProvider));
        Provider openExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        recorderOpenListenerProvider = ScopedProvider.of(new RecorderOpenListenerFactory(this.eventRecorderProvider, openExecutor));
        // The open set mirrors the shown set: the request's open listeners form the collection and
        // the recorder open listener is the single.
        SetProviderBuilder openListeners = SetProviders.builder(1, 1);
        openListeners.addCollectionProvider(RequestComponent.openListenerSetProvider(requestComponent));
        openListeners.addProvider(recorderOpenListenerProvider);
        openListenersProvider = openListeners.build();
        Provider openedEmitter;
        this.openedEmitterProvider = openedEmitter = ScopedProvider.of(new OpenedEmitterFactory(openListenersProvider));
        EventModule leaveEvents;
        // The session leave listener receives the same eventModule and ad session as the session
        // failure listener, through the leaveEvents and adSession aliases.
        sessionLeaveListenerProvider = ScopedProvider.of(new SessionLeaveListenerFactory(leaveEvents = events, adSession));
        ExecutorProvider activeViewLeaveExecutor = ExecutorProvider.create();
        activeViewLeaveListenerProvider = new ActiveViewLeaveListenerFactory(activeViewTrackerProvider, activeViewLeaveExecutor);
        Provider openedEmitterReference = this.openedEmitterProvider;
        Provider webViewReference;
        this.webViewLeaveListenerProvider = new WebViewLeaveListenerFactory(adModule, webViewReference = webView);
        Provider leaveContext = RequestComponent.contextProvider(requestComponent);
        Provider leaveVersionInfo = ParentComponent.versionInfoProvider(parentComponent);
        Provider leaveAdConfiguration = RequestComponent.adConfigurationProvider(requestComponent);
        Provider closedEmitter = closedEmitterProvider;
        Provider clickEmitterReference = this.clickEmitterProvider;
        Provider activeViewTracker = activeViewTrackerProvider;
        Provider webViewLeaveListener = this.webViewLeaveListenerProvider;
        Provider eventRecorder = this.eventRecorderProvider;
        // The leave-application handler is a bare factory over adModule, request context, version
        // info, config and ad configuration.
        leaveApplicationHandlerProvider = new LeaveApplicationHandlerFactory(adModule, leaveContext, leaveVersionInfo, configProvider, leaveAdConfiguration);
        // Eight singles (four request leave listeners, session, active view, web view and the
        // handler) and three collections (request leave set, extras, mediation leave listeners)
        // give builder(8, 3).
        SetProviderBuilder leaveListeners = SetProviders.builder(8, 3);
        leaveListeners.addProvider(RequestComponent.leaveListenerProvider(requestComponent));
        leaveListeners.addProvider(RequestComponent.viewLeaveListenerProvider(requestComponent));
        leaveListeners.addProvider(RequestComponent.adLeaveListenerProvider(requestComponent));
        leaveListeners.addCollectionProvider(RequestComponent.leaveListenerSetProvider(requestComponent));
        leaveListeners.addCollectionProvider(RequestComponent.extraLeaveListenersProvider(requestComponent));
        leaveListeners.addCollectionProvider(RequestComponent.mediationLeaveListenersProvider(requestComponent));
        leaveListeners.addProvider(RequestComponent.appLeaveListenerProvider(requestComponent));
        leaveListeners.addProvider(sessionLeaveListenerProvider);
        leaveListeners.addProvider(activeViewLeaveListenerProvider);
        leaveListeners.addProvider(webViewLeaveListener);
        leaveListeners.addProvider(leaveApplicationHandlerProvider);
        leaveListenersProvider = leaveListeners.build();
        this.leftApplicationEmitterProvider = ScopedProvider.of(new LeftApplicationEmitterFactory(leaveListenersProvider));
        // The impression reporter wraps the impression emitter. Paired with eventModule it becomes
        // a load listener, so the load set holds a path to the impression reporter.
        impressionReporterProvider = ScopedProvider.of(new ImpressionReporterFactory(this.impressionEmitterProvider));
        reporterLoadListenerProvider = new ReporterLoadListenerFactory(leaveEvents, impressionReporterProvider);
        Provider loadExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider recorder;
        recorderLoadListenerProvider = ScopedProvider.of(new RecorderLoadListenerFactory(recorder = eventRecorder, loadExecutor));
        ExecutorProvider pingLoadExecutor = ExecutorProvider.create();
        Provider renderPingManager;
        Provider renderPingConfig;
        pingLoadListenersProvider = ScopedProvider.of(new PingLoadListenersFactory(renderPingManager = pingManagerReference, pingLoadExecutor, renderPingConfig = pingConfig));
        webViewLoadListenerProvider = new WebViewLoadListenerFactory(adModule, webViewReference);
        Provider leftApplicationEmitter = this.leftApplicationEmitterProvider;
        // Three singles (reporter, recorder and web view load listeners) and two collections
        // (request load set, ping load listeners) give builder(3, 2).
        SetProviderBuilder loadListeners = SetProviders.builder(3, 2);
        loadListeners.addCollectionProvider(RequestComponent.loadListenerSetProvider(requestComponent));
        loadListeners.addProvider(reporterLoadListenerProvider);
        loadListeners.addProvider(recorderLoadListenerProvider);
        loadListeners.addCollectionProvider(pingLoadListenersProvider);
        loadListeners.addProvider(webViewLoadListenerProvider);
        loadListenersProvider = loadListeners.build();
        Provider loadedEmitter;
        loadedEmitterProvider = loadedEmitter = ScopedProvider.of(new LoadedEmitterFactory(loadListenersProvider));
        // Manual impressions have only the request's listener set, hence builder(0, 1) with no
        // single provider.
        SetProviderBuilder manualImpressionListeners = SetProviders.builder(0, 1);
        manualImpressionListeners.addCollectionProvider(RequestComponent.manualImpressionListenerSetProvider(requestComponent));
        manualImpressionListenersProvider = manualImpressionListeners.build();
        manualImpressionEmitterProvider = ScopedProvider.of(new ManualImpressionEmitterFactory(manualImpressionListenersProvider));
        ExecutorProvider signalVideoExecutor = ExecutorProvider.create();
        Provider videoSignalCollector;
        signalVideoListenerProvider = ScopedProvider.of(new SignalVideoListenerFactory(videoSignalCollector = signalCollector, signalVideoExecutor, signalReporter));
        dismissMonitorVideoListenersProvider = new DismissMonitorVideoListenersFactory(adModule, dismissMonitorProvider);
        // One single (signal video listener) and one collection (dismiss monitor video listeners)
        // give builder(1, 1); this set has no listeners supplied by the request.
        SetProviderBuilder videoListeners = SetProviders.builder(1, 1);
        videoListeners.addProvider(signalVideoListenerProvider);
        videoListeners.addCollectionProvider(dismissMonitorVideoListenersProvider);
        videoListenersProvider = videoListeners.build();
        videoLifecycleEmitterProvider = ScopedProvider.of(new VideoLifecycleEmitterFactory(videoListenersProvider));
        Provider rewardExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        recorderRewardListenerProvider = ScopedProvider.of(new RecorderRewardListenerFactory(recorder, rewardExecutor));
        ExecutorProvider activeViewRewardExecutor = ExecutorProvider.create();
        activeViewRewardListenerProvider = new ActiveViewRewardListenerFactory(activeViewTracker, activeViewRewardExecutor);
        dismissMonitorRewardListenersProvider = new DismissMonitorRewardListenersFactory(adModule, dismissMonitorProvider);
        Provider hierarchyAppContext = ParentComponent.appContextProvider(parentComponent);
        Provider videoLifecycleEmitter = videoLifecycleEmitterProvider;
        Provider hierarchyAdView = RequestComponent.adViewProvider(requestComponent);
        Provider manualImpressionEmitter = manualImpressionEmitterProvider;
        viewHierarchyProvider = ScopedProvider.of(new ViewHierarchyFactory(hierarchyAppContext, hierarchyAdView));
        viewHierarchyRewardListenerProvider = new ViewHierarchyRewardListenerFactory(adModule, viewHierarchyProvider);
        Provider dismissMonitor = dismissMonitorProvider;
        // Three singles (recorder, active view and view hierarchy reward listeners) and two
        // collections (request reward set, dismiss monitor reward listeners) give builder(3, 2).
        SetProviderBuilder completionListeners = SetProviders.builder(3, 2);
        completionListeners.addCollectionProvider(RequestComponent.rewardListenerSetProvider(requestComponent));
        completionListeners.addProvider(recorderRewardListenerProvider);
        completionListeners.addProvider(activeViewRewardListenerProvider);
        completionListeners.addCollectionProvider(dismissMonitorRewardListenersProvider);
        completionListeners.addProvider(viewHierarchyRewardListenerProvider);
        completionListenersProvider = completionListeners.build();
        // The completion emitter stays a bare factory, and its only consumer is the reward emitter
        // factory below.
        completionEmitterProvider = new CompletionEmitterFactory(completionListenersProvider);
        ExecutorProvider signalRewardExecutor = ExecutorProvider.create();
        signalRewardListenerProvider = ScopedProvider.of(new SignalRewardListenerFactory(videoSignalCollector, signalRewardExecutor, signalReporter));
        // The reward set holds only the signal reward listener, hence builder(1, 0); the request's
        // reward listeners sit in the completion set instead.
        SetProviderBuilder rewardListeners = SetProviders.builder(1, 0);
        rewardListeners.addProvider(signalRewardListenerProvider);
        rewardListenersProvider = rewardListeners.build();
        ExecutorProvider rewardEmitterExecutor = ExecutorProvider.create();
        Provider rewardScheduler = ParentComponent.scheduledExecutorProvider(parentComponent);
        // The reward emitter combines the completion emitter, the reward set, an executor and the
        // parent scheduler, so both reward-related listener groups are reached through it.
        rewardEmitterProvider = ScopedProvider.of(new RewardEmitterFactory(completionEmitterProvider, rewardListenersProvider, rewardEmitterExecutor, rewardScheduler));
        // The overlay failure relay takes the failed-to-load emitter. The listener collection
        // built from the relay forms the collection half of the overlay set, beside the view
        // hierarchy overlay listener.
        overlayFailureRelayProvider = ScopedProvider.of(new OverlayFailureRelayFactory(failedToLoadEmitter));
        overlayFailureListenersProvider = new OverlayFailureListenersFactory(overlayFailureRelayProvider);
        viewHierarchyOverlayListenerProvider = new ViewHierarchyOverlayListenerFactory(adModule, viewHierarchyProvider);
        SetProviderBuilder overlayListeners = SetProviders.builder(1, 1);
        overlayListeners.addCollectionProvider(overlayFailureListenersProvider);
        overlayListeners.addProvider(viewHierarchyOverlayListenerProvider);
        overlayListenersProvider = overlayListeners.build();
        overlayEmitterProvider = ScopedProvider.of(new OverlayEmitterFactory(overlayListenersProvider));
        // The display emitter combines the loaded and overlay emitters, so it must follow both.
        displayEmitterProvider = ScopedProvider.of(new DisplayEmitterFactory(loadedEmitterProvider, overlayEmitterProvider));
        // The metadata tracker reads the impression emitter and config. Its adModule listener is
        // the only member of the metadata set, hence builder(1, 0).
        metadataTrackerProvider = ScopedProvider.of(new MetadataTrackerFactory(this.impressionEmitterProvider, configProvider));
        metadataTrackerListenerProvider = new MetadataTrackerListenerFactory(adModule, metadataTrackerProvider);
        SetProviderBuilder metadataListeners = SetProviders.builder(1, 0);
        metadataListeners.addProvider(metadataTrackerListenerProvider);
        metadataListenersProvider = metadataListeners.build();
        metadataEmitterProvider = ScopedProvider.of(new MetadataEmitterFactory(metadataListenersProvider));
        ExecutorProvider renderExecutor = ExecutorProvider.create();
        // Render ping listeners reuse the same ping manager and ping config providers as the
        // failure, close and load ping listeners, through the renderPingManager and
        // renderPingConfig aliases.
        this.pingRenderListenersProvider = ScopedProvider.of(new PingRenderListenersFactory(renderPingManager, renderExecutor, renderPingConfig));
        this.dismissMonitorRenderListenersProvider = new DismissMonitorRenderListenersFactory(adModule, dismissMonitor);
        // Only collections feed rendering: the request render set, render ping listeners and
        // dismiss monitor render listeners, hence builder(0, 3).
        SetProviderBuilder renderListeners = SetProviders.builder(0, 3);
        renderListeners.addCollectionProvider(RequestComponent.renderListenerSetProvider(requestComponent));
        renderListeners.addCollectionProvider(this.pingRenderListenersProvider);
        renderListeners.addCollectionProvider(this.dismissMonitorRenderListenersProvider);
        renderListenersProvider = renderListeners.build();
        Provider renderContext = RequestComponent.contextProvider(requestComponent);
        Provider renderedEmitter;
        // The rendered emitter also takes the request context and config, beside the render set.
        renderedEmitterProvider = renderedEmitter = ScopedProvider.of(new RenderedEmitterFactory(renderContext, renderListenersProvider, configProvider));
        Provider loggerContext = RequestComponent.contextProvider(requestComponent);
        Provider loggerVersionInfo = ParentComponent.versionInfoProvider(parentComponent);
        Provider logger = ParentComponent.loggerProvider(parentComponent);
        Provider impressionEmitterReference = this.impressionEmitterProvider;
        Provider adLogger;
        // The ad logger combines loggingModule, request context, version info, config and the
        // parent logger. The reporting client is built on it with reportingModule, and both go to
        // the native ad assembler.
        this.adLoggerProvider = adLogger = ScopedProvider.of(new AdLoggerFactory(logging, loggerContext, loggerVersionInfo, configProvider, logger));
        Provider reportingContext = RequestComponent.contextProvider(requestComponent);
        Provider reportingClient;
        reportingClientProvider = reportingClient = ScopedProvider.of(new ReportingClientFactory(reporting, reportingContext, this.adLoggerProvider));
        Provider positionExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        // The position listener is a bare factory over adModule and the background executor,
        // paired with the request's position set in builder(1, 1).
        positionListenerProvider = new PositionListenerFactory(adModule, positionExecutor);
        SetProviderBuilder positionListeners = SetProviders.builder(1, 1);
        positionListeners.addCollectionProvider(RequestComponent.positionListenerSetProvider(requestComponent));
        positionListeners.addProvider(positionListenerProvider);
        positionListenersProvider = positionListeners.build();
        Provider positionEmitter;
        positionEmitterProvider = positionEmitter = ScopedProvider.of(new PositionEmitterFactory(positionListenersProvider));
        Provider overlayController = RequestComponent.overlayControllerProvider(requestComponent);
        Provider appEventEmitter = RequestComponent.appEventEmitterProvider(requestComponent);
        Provider assemblerExecutor = ParentComponent.backgroundExecutorProvider(parentComponent);
        Provider assemblerAppState = ParentComponent.appStateProvider(parentComponent);
        Provider assemblerSession = ParentComponent.sessionProvider(parentComponent);
        Provider assemblerUserAgent = ParentComponent.userAgentProvider(parentComponent);
        Provider assemblerSignals = ParentComponent.signalsProvider(parentComponent);
        Provider assemblerTracker = ParentComponent.trackerProvider(parentComponent);
        // The native ad assembler receives seventeen providers. The aliases passed here are the
        // same objects stored in the emitter, ping manager, logger and reporting fields.
        nativeAdAssemblerProvider = ScopedProvider.of(new NativeAdAssemblerFactory(clickEmitter, impressionEmitter, overlayController, loadedEmitter, appEventEmitter, assemblerExecutor, renderedEmitter, pingManager, reportingClient, adLogger, assemblerAppState, positionEmitter, assemblerSession, assemblerUserAgent, assemblerSignals, assemblerTracker, openedEmitter));
        Provider bundleAppEventEmitter = RequestComponent.appEventEmitterProvider(requestComponent);
        // The listener bundle takes the same eleven emitters, in the same order, that eventHub
        // passes to EventHub, but held behind one scoped provider instead of a new object per
        // call.
        listenerBundleProvider = ScopedProvider.of(new ListenerBundleFactory(clickEmitterReference, openedEmitterReference, closedEmitter, impressionEmitterReference, leftApplicationEmitter, rewardEmitterProvider, bundleAppEventEmitter, manualImpressionEmitter, loadedEmitterProvider, metadataEmitterProvider, videoLifecycleEmitter));
    }

    @Override
    public final ClickEmitter clickEmitter() {
        // Each emitter accessor returns whatever its provider yields from get, cast to the
        // declared type.
        return (ClickEmitter) clickEmitterProvider.get();
    }

    @Override
    public final ClosedEmitter closedEmitter() {
        return (ClosedEmitter) closedEmitterProvider.get();
    }

    @Override
    public final FailedToLoadEmitter failedToLoadEmitter() {
        return (FailedToLoadEmitter) failedToLoadEmitterProvider.get();
    }

    @Override
    public final ImpressionEmitter impressionEmitter() {
        return (ImpressionEmitter) impressionEmitterProvider.get();
    }

    @Override
    public final LoadedEmitter loadedEmitter() {
        return (LoadedEmitter) loadedEmitterProvider.get();
    }

    @Override
    public final MetadataEmitter metadataEmitter() {
        return (MetadataEmitter) metadataEmitterProvider.get();
    }

    @Override
    public final DisplayEmitter displayEmitter() {
        return (DisplayEmitter) displayEmitterProvider.get();
    }

    @Override
    public final AdRenderer adRenderer() {
        // A new renderer is built on every call, and most inputs are read directly from
        // configModule, adModule and the request component rather than from stored provider
        // fields. configModule.adConfig() is fetched three times, for the load request, the
        // request context and the renderer, and each result goes through Checks.checkNotNull.
        RequestInfo requestInfo = configModule.requestInfo();
        Checks.checkNotNull(requestInfo);
        AdConfig adConfig = configModule.adConfig();
        Checks.checkNotNull(adConfig);
        // These two emitters come from the same provider fields that the accessors and the overlay
        // relay use.
        FailedToLoadEmitter failedToLoadEmitter = (FailedToLoadEmitter) failedToLoadEmitterProvider.get();
        LeftApplicationEmitter leftApplicationEmitter = (LeftApplicationEmitter) leftApplicationEmitterProvider.get();
        RequestParams requestParams = RequestComponent.requestParamsModule(this.requestComponent).requestParams();
        AdConfig contextAdConfig = configModule.adConfig();
        Checks.checkNotNull(contextAdConfig);
        String adUnitId = configModule.adUnitId();
        SdkEnvironment sdkEnvironment = (SdkEnvironment) RequestComponent.sdkEnvironmentProvider(this.requestComponent).get();
        ConfigParams configParams = configModule.configParams();
        String adString = (String) RequestComponent.adStringProvider(this.requestComponent).get();
        // The SDK environment and the ad string come from request component providers; the ad unit
        // id and config params come from configModule.
        RequestContext requestContext = new RequestContext(contextAdConfig, adUnitId, sdkEnvironment, configParams, adString);
        EventRecorder eventRecorder = (EventRecorder) eventRecorderProvider.get();
        // The dispatcher's listener list is assembled from the request-params module's listeners
        // and the request component's own request listener, through the zzgaz.zzj builder called
        // with 2.
        com.google.android.gms.internal.ads.m2 requestListenersBuilder = zzgaz.zzj(2);
        requestListenersBuilder.g(RequestParamsListeners.from(RequestComponent.requestParamsModule(this.requestComponent)));
        requestListenersBuilder.f(RequestComponent.requestListener(this.requestComponent));
        ListenerDispatcher dispatcher = ListenerDispatchers.of(requestListenersBuilder.h());
        AdLoadRequest loadRequest = new AdLoadRequest(requestInfo, adConfig, failedToLoadEmitter, leftApplicationEmitter, requestParams, requestContext, eventRecorder, dispatcher);
        Context context = (Context) RequestComponent.contextProvider(this.requestComponent).get();
        BaseAdModule module = this.adModule;
        AdWebSettings webSettings = module.webSettings();
        ViewConfig viewConfig = module.viewConfig();
        Checks.checkNotNull(viewConfig);
        // View listeners gather the dismiss monitor set from adModule and the visibility and view
        // hierarchy listeners made by BaseAdModule's static helpers; the dismiss set is
        // null-checked before it is added.
        com.google.android.gms.internal.ads.m2 viewListenersBuilder = zzgaz.zzj(3);
        Set set = this.adModule.dismissListeners((DismissMonitor) dismissMonitorProvider.get());
        Checks.checkNotNull(set);
        viewListenersBuilder.g(set);
        viewListenersBuilder.f(BaseAdModule.visibilityListener((VisibilityTracker) visibilityTrackerProvider.get()));
        viewListenersBuilder.f(BaseAdModule.viewHierarchyListener((ViewHierarchy) viewHierarchyProvider.get()));
        zzgaz viewListeners = viewListenersBuilder.h();
        ViewListenerSet viewListenerSet = new ViewListenerSet(viewListeners);
        // The reward emitter, overlay controller and impression reporter are read from their
        // providers at call time, as are the parent error reporter and the request response
        // monitor in the final call.
        RewardEmitter rewardEmitter = (RewardEmitter) rewardEmitterProvider.get();
        OverlayController overlayController = (OverlayController) RequestComponent.overlayControllerProvider(this.requestComponent).get();
        ImpressionReporter impressionReporter = (ImpressionReporter) impressionReporterProvider.get();
        AdConfig rendererAdConfig = configModule.adConfig();
        Checks.checkNotNull(rendererAdConfig);
        return AdRendererFactory.newInstance(loadRequest, context, webSettings, viewConfig, viewListenerSet, rewardEmitter, overlayController, impressionReporter, rendererAdConfig, (ErrorReporter) ParentComponent.errorReporterProvider(parentComponent).get(), (ResponseMonitor) RequestComponent.responseMonitorProvider(this.requestComponent).get());
    }

    @Override
    public final NativeAdAssembler nativeAdAssembler() {
        return (NativeAdAssembler) nativeAdAssemblerProvider.get();
    }

    @Override
    public final ListenerBundle listenerBundle() {
        return (ListenerBundle) listenerBundleProvider.get();
    }

    @Override
    public final EventHub eventHub() {
        // A new EventHub is created on each call from the eleven emitters' current provider
        // values, including the request component's app event emitter.
        return new EventHub((ClickEmitter) clickEmitterProvider.get(), (OpenedEmitter) openedEmitterProvider.get(), (ClosedEmitter) closedEmitterProvider.get(), (ImpressionEmitter) impressionEmitterProvider.get(), (LeftApplicationEmitter) leftApplicationEmitterProvider.get(), (RewardEmitter) rewardEmitterProvider.get(),
                (AppEventEmitter) RequestComponent.appEventEmitterProvider(requestComponent).get(), (ManualImpressionEmitter) manualImpressionEmitterProvider.get(), (LoadedEmitter) loadedEmitterProvider.get(), (MetadataEmitter) metadataEmitterProvider.get(), (VideoLifecycleEmitter) videoLifecycleEmitterProvider.get());
    }
}
