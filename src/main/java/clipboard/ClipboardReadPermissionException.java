/*
 * Wraps a SecurityException raised while reading a clipboard item in a CodedException, keeping it
 * as the cause.
 */
package clipboard;

import expo.modules.kotlin.exception.CodedException;

public final class ClipboardReadPermissionException extends CodedException {
    public ClipboardReadPermissionException(SecurityException securityException) {
        super("App has no permission to read this clipboard item", securityException);
    }
}
