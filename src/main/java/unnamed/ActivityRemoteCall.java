/*
 * Remote call that looks up the ad service for the client's binder, requires it to be non-null,
 * and asks it to attach the wrapped activity, passing the inherited callback.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityRemoteCall extends RemoteCall {
    public final RemoteClient client;
    public final Activity activity;

    public ActivityRemoteCall(RemoteClient client, Activity activity) {
        super(client.binder, true);
        this.client = client;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        ((RemoteAdService) NullGuard.requireNonNull(RemoteServices.serviceFor(client.binder))).attachActivity(ActivityWrapper.wrap(activity), callback);
    }
}
