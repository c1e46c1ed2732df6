/*
 * Holds two view ids as static ints; they are not final, so any code can reassign them.
 */
package androidx.activity;

public abstract class ViewIds {
    public static int reportDrawn = 2131362330;
    public static int viewTreeOnBackPressedDispatcherOwner = 2131362495;
}
