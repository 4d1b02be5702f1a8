package unnamed;

import androidx.lifecycle.LifecycleObserver;

/**
 * Lets ProcessLifecycleOwner take the application as an observer.
 */
public interface AppLifecycleListener extends LifecycleObserver {
}
