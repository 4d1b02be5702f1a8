/*
 * Binder stub for IFullScreenContentCallback that turns incoming transaction codes into callback
 * calls. Code 1 reads an error parcelable and reports a failed show; codes 2 to 5 report shown,
 * impression, clicked and dismissed.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zze;

public abstract class FullScreenContentCallbackStub extends BinderStubBase implements FullScreenCallback {

    public FullScreenContentCallbackStub() {
        super("com.google.android.gms.ads.internal.client.IFullScreenContentCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                zze adError = (zze) ParcelReader.readParcelable(data, zze.CREATOR);
                // Requires that no unread data remains before the callback runs.
                ParcelReader.enforceNoDataAvail(data);
                onAdFailedToShow(adError);
                break;
            case 2:
                onAdShown();
                break;
            case 3:
                onAdImpression();
                break;
            case 4:
                onAdClicked();
                break;
            case 5:
                onAdDismissed();
                break;
            default:
                // An unknown code returns false without writing a reply.
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
