/*
 * Immutable option set for a barcode scanner, produced by the nested Builder. The builder
 * accumulates a format bitmask, an unknown-format flag and an executor, and build copies them into
 * the final fields. Equality and hashing use the formats, the flag and the executor.
 */
package app.barcode;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

public class BarcodeScannerOptions {

    private final Executor executor;
    private final int formats;

    private final boolean allowUnknown;

    public static class Builder {

        private Executor executor;
        /**
         * Stays zero until setFormats is called, so calling build without it yields an empty mask.
         */
        private int formats = 0;
        private boolean allowUnknown = false;

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(this.formats, this.allowUnknown, this.executor, null, null);
        }

        /**
         * The first format replaces any earlier value and each extra one is OR-ed in, so
         * setFormats(1, 2, 4) leaves formats at 7 and a repeated value changes nothing; a null
         * varargs array keeps just the first format.
         */
        public Builder setFormats(int format, int... moreFormats) {
            this.formats = format;
            if (moreFormats != null) {
                for (int i = 0; i < moreFormats.length; i++) {
                    this.formats = moreFormats[i] | this.formats;
                }
            }
            return this;
        }
    }

    BarcodeScannerOptions(int formats, boolean allowUnknown, Executor executor, ScannerCallback callback, ScannerSettings settings) {
        this.formats = formats;
        this.allowUnknown = allowUnknown;
        this.executor = executor;
    }

    public final ScannerCallback getCallback() {
        return null;
    }

    public final Executor getExecutor() {
        return this.executor;
    }

    public final int getFormats() {
        return this.formats;
    }

    public final boolean isAllowUnknown() {
        return this.allowUnknown;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BarcodeScannerOptions)) {
            return false;
        }
        BarcodeScannerOptions other = (BarcodeScannerOptions) obj;
        return this.formats == other.formats && this.allowUnknown == other.allowUnknown && Objects.equal(this.executor, other.executor) && Objects.equal(null, null);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Integer.valueOf(this.formats), Boolean.valueOf(this.allowUnknown), this.executor, null);
    }
}
