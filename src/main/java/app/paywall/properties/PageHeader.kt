package app.paywall.properties

/** The header a paywall page shows. */
data class PageHeader(val title: String)
