/*
 * CodedException raised when the activity receives no VideoView id; carries no cause.
 */
package video;

import expo.modules.kotlin.exception.CodedException;

public final class VideoViewIdMissingException extends CodedException {
    public VideoViewIdMissingException() {
        super("VideoView id wasn't passed to the activity", null);
    }
}
