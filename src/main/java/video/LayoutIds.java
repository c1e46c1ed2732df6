/*
 * Integer resource ids for the main, overlay and controls layouts.
 */
package video;

public abstract class LayoutIds {
    public static int mainLayout = 2131558465;
    public static int overlayLayout = 2131558553;
    public static int controlsLayout = 2131558554;
}
