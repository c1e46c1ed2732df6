/*
 * CodedException for an activity started without fullscreen options; it carries no underlying
 * cause.
 */
package video;

import expo.modules.kotlin.exception.CodedException;

public final class FullscreenOptionsMissingException extends CodedException {
    public FullscreenOptionsMissingException() {
        super("Fullscreen options were not passed to the activity", null);
    }
}
