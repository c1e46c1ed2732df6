package app.barcode;

import components.ComponentContext;

import scanner.BarcodeScannerFactory;

import common.Checks;

public abstract class BarcodeScanning {

    /**
     * Rejects null options up front; the scanner itself comes from the registered
     * BarcodeScannerFactory.
     */
    public static BarcodeScanner getClient(BarcodeScannerOptions barcodeScannerOptions) {
        Checks.checkNotNull(barcodeScannerOptions, "You must provide a valid BarcodeScannerOptions.");
        return ((BarcodeScannerFactory) ComponentContext.getInstance().get(BarcodeScannerFactory.class)).create(barcodeScannerOptions);
    }
}
