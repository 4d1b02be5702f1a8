/*
 * Writes the stored message into a Bundle under key "ms"; the argument must be a Bundle or the
 * cast fails.
 */
package unnamed;

import android.os.Bundle;

public final class MessageStringBundler implements BundleContributor {
    public final String message;

    public MessageStringBundler(String message) {
        this.message = message;
    }

    @Override
    public final void contribute(Object obj) {
        ((Bundle) obj).putString("ms", this.message);
    }
}
