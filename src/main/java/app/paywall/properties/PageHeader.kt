package app.paywall.properties

/** The header a paywall page shows. */
class PageHeader
