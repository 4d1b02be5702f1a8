/*
 * Creates a ThreadEventLoop bound to the calling thread, whichever thread that is.
 */
package unnamed;

public abstract class MainThreadExecutors {
    public static final LoopDispatcher createMainThreadDispatcher() {
        return new ThreadEventLoop(Thread.currentThread());
    }
}
