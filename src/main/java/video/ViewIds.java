/*
 * Integer resource ids for the pip container and player views.
 */
package video;

public abstract class ViewIds {
    public static int pipContainer = 2131362024;
    public static int playerView = 2131362315;
}
