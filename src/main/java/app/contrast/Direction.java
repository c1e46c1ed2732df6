/*
 * Two-constant direction enum with an EnumEntries list of its values.
 */
package app.contrast;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Direction {
    FORWARD,
    BACKWARD;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
