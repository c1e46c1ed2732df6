/*
 * Contract with two no-argument callbacks, pause and play, for implementers.
 */
package video;

public interface PictureInPictureActions {
    void pause();

    void play();
}
