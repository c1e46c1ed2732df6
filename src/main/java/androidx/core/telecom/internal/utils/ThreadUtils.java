/*
 * Declares an abstract class with no members, so it cannot be created directly.
 */
package androidx.core.telecom.internal.utils;

public abstract class ThreadUtils {
}
