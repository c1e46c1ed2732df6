/*
 * CodedException reporting that the device lacks Picture in Picture support; no cause attached.
 */
package video;

import expo.modules.kotlin.exception.CodedException;

public final class PictureInPictureUnsupportedException extends CodedException {
    public PictureInPictureUnsupportedException() {
        super("Picture in Picture mode is not supported on this device", null);
    }
}
