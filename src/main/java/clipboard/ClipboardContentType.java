/*
 * Clipboard content kinds, each with a lowercase string label returned by getLabel; entries lists
 * them in declaration order.
 */
package clipboard;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ClipboardContentType {
    PLAIN_TEXT("plain-text"),
    HTML("html"),
    IMAGE("image");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    ClipboardContentType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
