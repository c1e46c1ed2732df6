package app.barcode;

/** Further scanner settings that the options take; nothing reads them. */
public final class ScannerSettings {
}
