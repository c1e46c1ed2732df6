package com.selnodex.ui.internal.ui.element

import com.selnodex.ui.internal.text.ConverterSpec

/** The kit's text elements. */
internal object BaseTextElement {
    /** How a text element shows its value: the converter applied to it, if any. */
    data class Attributes(val converter: ConverterSpec? = null)
}
