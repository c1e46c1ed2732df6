package certificate;

import android.os.RemoteException;
import android.util.Log;

import db.CertificateData;
import db.CertificateDataStub;
import db.Conditions;

import wrapper.ObjectWrappers;
import wrapper.WrappedObject;

import java.util.Arrays;

abstract class CertificateHolder extends CertificateDataStub {

    private final int bytesHash;

    protected CertificateHolder(byte[] certificateBytes) {
        // Only 25-byte arrays are accepted. The hash is computed once here, so getCertificateBytes
        // must keep returning these same bytes.
        Conditions.checkArgument(certificateBytes.length == 25);
        this.bytesHash = Arrays.hashCode(certificateBytes);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CertificateData)) {
            return false;
        }

        // A remote failure is logged and treated as not equal.
        try {
            CertificateData certificate = (CertificateData) obj;
            // The hash comparison rejects most mismatches before the wrapped bytes are fetched and
            // unwrapped.
            if (certificate.getCertificateHash() != this.bytesHash) {
                return false;
            }

            WrappedObject unwrappedCertificate =
                    certificate.getWrappedBytes();
            if (unwrappedCertificate == null) {
                return false;
            }

            byte[] bytes = (byte[]) ObjectWrappers.unwrap(unwrappedCertificate);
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
    public final int getCertificateHash() {
        return bytesHash;
    }

    @Override
    public final WrappedObject getWrappedBytes() {
        return ObjectWrappers.wrap(getCertificateBytes());
    }
}
