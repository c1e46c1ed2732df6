package pages

import app.paywall.properties.PageHeader
import entries.KeyedEntry

/** A paywall page's state: the states it was rebuilt from, its header and its keyed entries. */
data class PageState(
    val history: List<PageState> = emptyList(),
    val header: PageHeader? = null,
    val entries: List<KeyedEntry<*, PageOptions>> = emptyList(),
) {
    /**
     * The full form the app's Java builds a state with: sixteen values of which the history is the
     * first, the header the fourth and the entries the fifteenth.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(
        history: List<*>?, v1: Any?, v2: Any?, header: PageHeader?, v4: Any?, v5: Any?, v6: Any?, v7: Any?, v8: Any?, v9: Any?,
        v10: Any?, v11: Any?, v12: Any?, v13: Any?, entries: List<*>?, v15: Any?, mask: Int, marker: Any?,
    ) : this(history as List<PageState>, header, entries as List<KeyedEntry<*, PageOptions>>)
}

/** How a page entry shows: whether it is enabled, and its mode. */
data class PageOptions(val enabled: Boolean? = null, val mode: Any? = null) {
    /**
     * The full form the app's Java builds options with: fourteen values of which enabled is the
     * first and the mode the third.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        enabled: Boolean?, v1: Any?, mode: Any?, v3: Any?, v4: Any?, v5: Any?, v6: Any?, v7: Any?, v8: Any?, v9: Any?,
        v10: Any?, v11: Any?, v12: Any?, v13: Any?, mask: Int, marker: Any?,
    ) : this(enabled, mode)
}
