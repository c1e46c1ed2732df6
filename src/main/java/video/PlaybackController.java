/*
 * Single-method contract whose implementers stop playback when stop is called.
 */
package video;

public interface PlaybackController {
    void stop();
}
