/*
 * Keeps the hash of a 25-byte array and compares itself with other zzaa objects, which may sit
 * behind a remote binder. Equality checks the int from zzc first, then unwraps the bytes from zzd
 * and compares them with getCertificateBytes. The constructor keeps only the hash, so a subclass
 * must return the same bytes it passed in, or equals and hashCode disagree.
 */
package certificate;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.common.internal.zzz;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Arrays;

abstract class CertificateHolder extends zzz {

    private final int bytesHash;

    protected CertificateHolder(byte[] certificateBytes) {
        // Any length other than 25 makes checkArgument throw before the hash is stored.
        Preconditions.checkArgument(certificateBytes.length == 25);
        this.bytesHash = Arrays.hashCode(certificateBytes);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof zzaa)) {
            return false;
        }

        try {
            zzaa certificate = (zzaa) obj;
            // A hash mismatch rejects most objects without fetching the bytes over the remote
            // call.
            if (certificate.zzc() != this.bytesHash) {
                return false;
            }

            IObjectWrapper unwrappedCertificate =
                    certificate.zzd();
            if (unwrappedCertificate == null) {
                return false;
            }

            byte[] bytes = (byte[]) ObjectWrapper.unwrap(unwrappedCertificate);
            return Arrays.equals(getCertificateBytes(), bytes);
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final int hashCode() {
        return bytesHash;
    }

    @Override
    public final int zzc() {
        return bytesHash;
    }

    @Override
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }
}
