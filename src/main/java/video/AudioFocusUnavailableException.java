/*
 * CodedException for when the audio focus manager service cannot be obtained; no cause attached.
 */
package video;

import expo.modules.kotlin.exception.CodedException;

public final class AudioFocusUnavailableException extends CodedException {
    public AudioFocusUnavailableException() {
        super("Failed to get AudioFocusManager service", null);
    }
}
