package app.ui.composables;

import kotlin.enums.EnumEntries;

import xl.a_2;

enum CornerStyle {
    CornerFull;

    /**
     * The entries list is built once from values() when the class loads.
     */
    private static final EnumEntries $ENTRIES = a_2.a(values());
}
