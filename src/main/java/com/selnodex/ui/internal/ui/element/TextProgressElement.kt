/*
 * Supplies the tag name and default percent converter for progress text.
 */
package com.selnodex.ui.internal.ui.element

import com.selnodex.ui.internal.text.ConverterSpec

const val PERCENT_TAG = "PERCENT"

internal val DEFAULT_PERCENT_CONVERTER =
    ConverterSpec("percent", mapOf("format" to "%d"))
