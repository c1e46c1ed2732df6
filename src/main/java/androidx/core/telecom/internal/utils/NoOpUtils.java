/*
 * Holds one static method with an empty body, so calling it has no effect.
 */
package androidx.core.telecom.internal.utils;

public abstract class NoOpUtils {

    public static void doNothing() {
    }
}
