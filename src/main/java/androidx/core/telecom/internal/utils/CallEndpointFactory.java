/*
 * Exposes one static method that constructs a platform CallEndpoint from a name, an endpoint type
 * and a ParcelUuid identifier.
 */
package androidx.core.telecom.internal.utils;

import android.os.ParcelUuid;
import android.telecom.CallEndpoint;

/***
 * Creates CallEndpoint instances
 */
public abstract class CallEndpointFactory {

    public static CallEndpoint createCallEndpoint(
            CharSequence name,
            int type,
            ParcelUuid identifier
    ) {
        return new CallEndpoint(name, type, identifier);
    }
}
