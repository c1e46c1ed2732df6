package pages

import app.paywall.properties.PageHeader
import entries.KeyedEntry

/** A paywall page's state: the states it was rebuilt from, its header and its keyed entries. */
data class PageState(
    val history: List<PageState> = emptyList(),
    val header: PageHeader? = null,
    val entries: List<KeyedEntry<*, PageOptions>> = emptyList(),
)

/** How a page entry shows: whether it is enabled, and its mode. */
data class PageOptions(val enabled: Boolean? = null, val mode: Any? = null)
