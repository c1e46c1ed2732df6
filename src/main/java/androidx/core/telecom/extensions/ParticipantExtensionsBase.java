/*
 * Declares an abstract class with no members, which cannot be instantiated.
 */
package androidx.core.telecom.extensions;

public abstract class ParticipantExtensionsBase {
}
