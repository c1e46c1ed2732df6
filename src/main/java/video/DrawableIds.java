/*
 * Integer resource ids for the pip and close icon drawables.
 */
package video;

public abstract class DrawableIds {
    public static int pipIcon = 2131231210;
    public static int closeIcon = 2131231213;
}
