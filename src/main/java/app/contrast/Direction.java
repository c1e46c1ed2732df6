package app.contrast;

import kotlin.enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Direction {
    FORWARD,
    BACKWARD;

    /**
     * Built once from values(), so it lists FORWARD then BACKWARD.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesFactory.entriesOf(values());
}
