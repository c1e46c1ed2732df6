package com.selnodex.ui.internal.text

/** The id of a text in the flow's texts. */
internal data class StringId(val value: String)

/** A text resolved for display. */
internal data class StringWrapper(val value: String)
