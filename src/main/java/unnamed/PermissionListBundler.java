/*
 * Puts the stored permission list into a Bundle under key "android_permissions"; the argument
 * passed to contribute must be a Bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class PermissionListBundler implements BundleContributor {
    public final ArrayList permissions;

    public PermissionListBundler(ArrayList permissions) {
        this.permissions = permissions;
    }

    @Override
    public final void contribute(Object obj) {
        ((Bundle) obj).putStringArrayList("android_permissions", this.permissions);
    }
}
