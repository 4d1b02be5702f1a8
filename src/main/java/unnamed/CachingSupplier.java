/*
 * Wraps another SignalSource and hands back the same future until its cached entry reports expiry.
 * After that it asks the delegate again and caches the new entry with the configured ttl and time
 * source. It always reports signal id 16.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CachingSupplier implements SignalSource {

    public final SignalSource delegate;
    public final AtomicReference cachedValue = new AtomicReference();
    public final TimeSource timeSource;
    public final long ttlMillis;

    public CachingSupplier(SignalSource delegate, long ttlMillis, TimeSource timeSource) {
        this.timeSource = timeSource;
        this.delegate = delegate;
        this.ttlMillis = ttlMillis;
    }

    @Override
    public final int getSignalId() {
        return 16;
    }

    @Override
    public final SignalFuture produce() {
        CachedSignal cachedEntry = (CachedSignal) this.cachedValue.get();
        // A null entry means nothing has been produced yet, so the first call and each call after
        // expiry reach the delegate.
        if (cachedEntry == null || cachedEntry.isExpired()) {
            cachedEntry = new CachedSignal(this.delegate.produce(), this.ttlMillis, this.timeSource);
            this.cachedValue.set(cachedEntry);
        }
        return cachedEntry.future;
    }
}
