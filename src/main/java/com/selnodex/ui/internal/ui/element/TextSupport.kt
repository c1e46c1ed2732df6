package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints

/** The box width a text needs (its widest line, swallowed whitespace included) and where that line sits, 0 left to 1 right. */
data class LineExtents(val width: Float, val alignFraction: Float)

/** A tightened text box: its width, and how far the text moves left inside it. */
data class TightTextBox(val width: Int, val offsetX: Int)

/**
 * What a text needs to push a lone last word out: the text and style, measured with [measurer],
 * give the cap of pushOutCap at a width.
 */
internal class PushOutInput(
    private val text: AnnotatedString,
    private val style: TextStyle,
    private val measurer: TextMeasurer,
) {
    /** The narrower width at which the text breaks two words onto its last line, or null. */
    fun capFor(maxWidth: Int, measurable: Measurable, scope: MeasureScope): Int? =
        pushOutCap(measurer.measure(text, style, constraints = Constraints(maxWidth = maxWidth), density = scope, layoutDirection = scope.layoutDirection))
}
