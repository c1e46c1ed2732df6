/*
 * Entry point that returns a scanner for the given options from the shared ML Kit component
 * registry.
 */
package app.barcode;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import scanner.BarcodeScannerFactory;

import com.google.android.gms.common.internal.Preconditions;

public abstract class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions barcodeScannerOptions) {
        // Null options fail here with this message, before any factory lookup happens.
        Preconditions.checkNotNull(barcodeScannerOptions, "You must provide a valid BarcodeScannerOptions.");
        return ((BarcodeScannerFactory) MlKitContext.getInstance().get(BarcodeScannerFactory.class)).create(barcodeScannerOptions);
    }
}
