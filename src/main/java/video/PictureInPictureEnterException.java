/*
 * CodedException for a failed Picture in Picture entry; a non-null cause string is appended after
 * a period.
 */
package video;

import expo.modules.kotlin.exception.CodedException;

public final class PictureInPictureEnterException extends CodedException {
    public PictureInPictureEnterException(String cause) {
        super("Failed to enter Picture in Picture mode" + (cause != null ? ". " + cause : ""), null);
    }
}
