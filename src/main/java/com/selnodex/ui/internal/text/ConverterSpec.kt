package com.selnodex.ui.internal.text

/** A named value converter for text, with its parameters (e.g. "percent" with a "format"). */
internal data class ConverterSpec(val name: String, val params: Map<String, String>)
