/*
 * CodedException raised when the clipboard system service cannot be obtained; it has no cause.
 */
package clipboard;

import expo.modules.kotlin.exception.CodedException;

public final class ClipboardServiceUnavailableException extends CodedException {
    public ClipboardServiceUnavailableException() {
        super("'CLIPBOARD_SERVICE' is unavailable on this device", null);
    }
}
