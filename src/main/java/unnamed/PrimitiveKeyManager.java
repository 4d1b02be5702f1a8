/*
 * Key manager contract: build keys from a serialized zzgwv, extract a primitive from a key
 * message, and report the key type URL. Every method except getKeyTypeUrl may throw
 * GeneralSecurityException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgwv;

import java.security.GeneralSecurityException;

public interface PrimitiveKeyManager {
    KeyMessage createKey(zzgwv serializedKey) throws GeneralSecurityException;

    com.google.android.gms.internal.ads.u4 createPrimitiveKey(zzgwv serializedKey) throws GeneralSecurityException;

    Object extractPrimitive(KeyMessage key) throws GeneralSecurityException;

    String getKeyTypeUrl();

    Object parseKeyData(zzgwv serializedKey) throws GeneralSecurityException;
}
