/*
 * Single-value enum with a cached EnumEntries list built from values().
 */
package app.ui.composables;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

enum CornerStyle {
    CornerFull;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
