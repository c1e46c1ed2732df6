/*
 * Lets a text element report a narrower width than Compose measured for it. The text composable
 * must pass onTextLayout so the controller caches the latest TextLayoutResult, and the
 * LayoutModifier returned by modifier reads that cache while measuring. Measurement may first cap
 * the max width through a PushOutInput. It then measures the child and, when the cached layout
 * matches, sizes the box with tightTextBox over lineExtents and shifts placement by offsetX.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Constraints
import com.selnodex.ui.internal.ui.HStackMinWidthQuery
import com.selnodex.ui.internal.ui.VStackMinHeightQuery
import kotlin.math.min

// Keeps the last text layout reported through `onTextLayout` and uses it to shrink the text's
// measured width down to its line extents.
internal class TightWidthController {
    /**
     * Written by onTextLayout and read in measure, so it holds whatever layout came last, which
     * may belong to an earlier pass.
     */
    private var last: TextLayoutResult? = null

    val onTextLayout: (TextLayoutResult) -> Unit = { last = it }

    fun modifier(pushOut: PushOutInput?): Modifier = TightWidthModifier(pushOut)

    private inner class TightWidthModifier(private val pushOut: PushOutInput?) : LayoutModifier {
        override fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
            val base = measurable.minIntrinsicHeight(width)
            // While VStackMinHeightQuery is active, this reports the larger of the heights at the
            // given width and at unbounded width.
            return if (VStackMinHeightQuery.active) {
                maxOf(measurable.minIntrinsicHeight(Constraints.Infinity), base)
            } else base
        }

        override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int =
            measurable.maxIntrinsicHeight(width)

        override fun IntrinsicMeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int =
            if (HStackMinWidthQuery.active) 0
            else measurable.minIntrinsicWidth(height)

        override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int =
            measurable.maxIntrinsicWidth(height)

        override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
            // A cap is only sought for bounded widths, and capFor may return null for no cap.
            val push = if (pushOut != null && constraints.hasBoundedWidth)
                pushOut.capFor(constraints.maxWidth, measurable, this@measure) else null
            val effective = if (push != null) {
                val cap = push
                // Clamping minWidth keeps min no greater than max; for example, a min of 300 with
                // a cap of 200 gives 200..200.
                val minW = min(constraints.minWidth, cap)
                constraints.copy(minWidth = minW, maxWidth = cap)
            } else constraints
            val placeable = measurable.measure(effective)
            val layout = last
            // Tighten only when the cached layout's width matches the measured width;
            // otherwise the placeable is passed through unchanged.
            if (layout == null || layout.lineCount == 0 || layout.size.width != placeable.width) {
                return layout(
                    placeable.width.coerceIn(constraints.minWidth, constraints.maxWidth),
                    placeable.height,
                ) { placeable.place(0, 0) }
            }
            val box = tightTextBox(lineExtents(layout), placeable.width, constraints.minWidth, constraints.maxWidth)
            return layout(box.width, placeable.height) { placeable.place(box.offsetX, 0) }
        }
    }
}
