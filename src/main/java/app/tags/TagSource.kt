package app.tags

/** The class whose simple name tags auth-token log lines. */
internal class TagSource
