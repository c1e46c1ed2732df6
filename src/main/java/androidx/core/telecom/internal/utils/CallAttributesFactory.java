/*
 * Exposes one static method that passes its four arguments to the platform CallAttributes.Builder
 * constructor.
 */
package androidx.core.telecom.internal.utils;

import android.net.Uri;
import android.telecom.CallAttributes;
import android.telecom.PhoneAccountHandle;

/**
 * Helps build Telecom call attributes
 */
public abstract class CallAttributesFactory {

    public static CallAttributes.Builder createBuilder(
            PhoneAccountHandle phoneAccountHandle,
            int direction,
            CharSequence displayName,
            Uri address
    ) {
        // The builder is returned unbuilt, so callers can set further attributes before calling
        // build.
        return new CallAttributes.Builder(phoneAccountHandle, direction, displayName, address);
    }
}
