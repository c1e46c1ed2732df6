package app.barcode;

/** Hears from a scanner while it works; the options take one, and nothing calls it. */
public interface ScannerCallback {
}
