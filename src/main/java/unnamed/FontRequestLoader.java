/*
 * Loads typefaces for font requests through a shared typeface cache, keyed by request id plus
 * style. loadFont checks the cache, fetches the font family, maps its status to a result code,
 * then builds and caches a typeface. getFontAsync runs that load on an executor and merges
 * concurrent requests for the same key into one pending callback list, guarded by a shared lock.
 * getFontSync loads on the caller's thread, or submits to the executor and waits with a timeout.
 * Every result reaches callers as a FontResult that holds either a typeface or a nonzero code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class FontRequestLoader {
    /**
     * Shared by all loads. Every entry point reads it first, and only loadFont writes to it.
     */
    public static final TypefaceCache cache = new TypefaceCache(16);
    public static final ExecutorService executor;
    public static final Object lock = new Object();
    /**
     * Maps a cache key to the callbacks waiting on an in-flight async load; it is read and written
     * only while holding lock.
     */
    public static final PendingRequestMap pendingCallbacks = new PendingRequestMap();

    static {
        executor = FontExecutors.createExecutor("fonts-androidx", 10, 10000);
    }

    /**
     * Example: request id "abc" with style 1 gives "abc-1", so the same request in two styles is
     * cached separately.
     */
    public static String createCacheKey(FontQuery request, int style) {
        return request.getId() + "-" + style;
    }

    /**
     * Family status 0 gives 1 when there are no fonts, and 0 when every font code is 0. The first
     * nonzero font code decides otherwise: a positive code is returned as is, a negative one
     * becomes -3. Family status 1 gives -2, and any other status gives -3. Example: font codes [0,
     * 2] return 2.
     */
    public static int getResultCode(FontContract.FamilyResult familyResult) {
        int statusCode = familyResult.getStatusCode();
        int index = 0;
        if (statusCode == 0) {
            int result = 1;
            FontContract.FontInfo[] fonts = familyResult.getFonts();
            if (fonts == null || fonts.length == 0) {
                return 1;
            }
            int length = fonts.length;
            while (true) {
                if (index >= length) {
                    return result;
                }
                int code = fonts[index].getResultCode();
                if (code != 0) {
                    return code < 0 ? -3 : code;
                }
                index++;
                result = 0;
            }
        } else if (statusCode != 1) {
            return -3;
        } else {
            return -2;
        }
    }

    /**
     * Shared by both entry points, and skips fetching on a cache hit. Failure codes are the value
     * from getResultCode, -3 when no typeface could be built, and -1 when a package name is not
     * found.
     */
    public static FontResult loadFont(String cacheKey, Context context, FontQuery request, int style) {
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        try {
            FontContract.FamilyResult familyResult = FontFetcher.fetchFonts(context, request, null);
            int resultCode = getResultCode(familyResult);
            if (resultCode != 0) {
                return new FontResult(resultCode);
            }
            Typeface created = TypefaceFactory.createFromFonts(context, null, familyResult.getFonts(), style);
            if (created != null) {
                // Only a successfully built typeface is cached, so a failed key is fetched again
                // on its next request.
                cache.put(cacheKey, created);
                return new FontResult(created);
            }
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
    }

    /**
     * Returns a typeface only on a cache hit, after also passing it to callbackWrapper. Otherwise
     * it returns null and the result arrives later through callbackWrapper.
     */
    public static Typeface getFontAsync(final Context context, final FontQuery request, final int style, Executor executor, final FontCallbackWrapper callbackWrapper) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            callbackWrapper.onTypefaceResult(new FontResult(typeface));
            return typeface;
        }
        ResultConsumer callback = new ResultConsumer() {
            @Override
            public void accept(Object result) {
                FontResult fontResult = (FontResult) result;
                // A null result is turned into code -3, so the wrapper never receives null.
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                callbackWrapper.onTypefaceResult(fontResult);
            }
        };
        synchronized (lock) {
            ArrayList callbacks = (ArrayList) pendingCallbacks.get(cacheKey);
            if (callbacks != null) {
                // A load for this key is already running; wait for its result
                callbacks.add(callback);
                return null;
            }
            ArrayList newCallbacks = new ArrayList();
            newCallbacks.add(callback);
            // The key is registered before the load is submitted, so later callers for the same
            // key join this list instead of starting a second load.
            pendingCallbacks.put(cacheKey, newCallbacks);
        }
        Callable<FontResult> callable = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return FontRequestLoader.loadFont(cacheKey, context, request, style);
                } catch (Throwable e) {
                    // Any throwable becomes code -3, so the waiting callbacks are still released.
                    return new FontResult(-3);
                }
            }
        };
        // A null executor argument falls back to the shared font executor.
        Executor targetExecutor = executor == null ? FontRequestLoader.executor : executor;
        FontExecutors.execute(targetExecutor, callable, new ResultConsumer() {
            @Override
            public void accept(Object result) {
                ArrayList callbacks;
                int i;
                synchronized (FontRequestLoader.lock) {
                    callbacks = (ArrayList) pendingCallbacks.get(cacheKey);
                    // The list is taken and removed under the lock, but the callbacks run outside
                    // it. A new request for the key can therefore start a fresh load, and
                    // callbacks never hold the lock.
                    if (callbacks == null) {
                        return;
                    }
                    pendingCallbacks.remove(cacheKey);
                    i = 0;
                }
                while (i < callbacks.size()) {
                    ((ResultConsumer) callbacks.get(i)).accept(result);
                    i++;
                }
            }
        });
        return null;
    }

    /**
     * A timeoutMillis of -1 loads on the calling thread with no limit. Any other value submits to
     * the shared executor and waits up to that many milliseconds. Each completed path passes a
     * result to callbackWrapper and returns its typeface, which may be null.
     */
    public static Typeface getFontSync(final Context context, final FontQuery request, FontCallbackWrapper callbackWrapper, final int style, final int timeoutMillis) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            callbackWrapper.onTypefaceResult(new FontResult(typeface));
            return typeface;
        } else if (timeoutMillis == -1) {
            FontResult loadedFont = loadFont(cacheKey, context, request, style);
            callbackWrapper.onTypefaceResult(loadedFont);
            return loadedFont.typeface;
        } else {
            Callable<FontResult> callable = new Callable<FontResult>() {
                @Override
                public FontResult call() {
                    return FontRequestLoader.loadFont(cacheKey, context, request, style);
                }
            };
            try {
                FontResult fontResult = (FontResult) FontExecutors.submitAndWait(executor, callable, timeoutMillis);
                callbackWrapper.onTypefaceResult(fontResult);
                return fontResult.typeface;
            } catch (InterruptedException e) {
                callbackWrapper.onTypefaceResult(new FontResult(-3));
                return null;
            }
        }
    }

    /**
     * Holds either a typeface with code 0 or a null typeface with a failure code; isSuccess checks
     * only the code.
     */
    public static final class FontResult {
        public final Typeface typeface;
        public final int resultCode;

        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public boolean isSuccess() {
            return this.resultCode == 0;
        }
    }
}
