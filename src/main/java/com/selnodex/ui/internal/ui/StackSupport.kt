package com.selnodex.ui.internal.ui

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How an HStack cell takes its width (see HStackMeasurePolicy). */
internal enum class HStackCellKind { DEFAULT, SPACER, FILL_WIDTH, GREEDY_ROOT, SIZE_DRIVEN_SIZED, SIZE_DRIVEN_UNSIZED, TEXT_LIKE }

/** How a VStack cell takes its height (see VStackMeasurePolicy). */
internal enum class VStackCellKind { DEFAULT, SPACER, FILL_HEIGHT, GREEDY_ROOT, SIZE_DRIVEN_SIZED, SIZE_DRIVEN_UNSIZED, TEXT_LIKE }

/**
 * Defaults give a cell no minimum height, weight 1f, and no floor from its content.
 */
internal data class VStackCellSpec(
    val kind: VStackCellKind,
    val minHeight: Dp = 0.dp,
    val weight: Float = 1f,
    val minFromContent: Boolean = false,
)

/** Whether a child's section has anything to show; the gaps next to an empty one are left out. */
internal data class SectionPresenceSlot(val present: Boolean)

/**
 * The gap placed before each of [count] children: none before the first shown child, [spacingPx]
 * before every later shown one, none before an empty section. Without [slots] (or with a null
 * slot) a child counts as shown.
 */
internal fun stackGapsPx(spacingPx: Int, count: Int, slots: List<SectionPresenceSlot?>?): IntArray {
    val gaps = IntArray(count)
    var seen = false
    for (i in 0 until count) {
        val present = slots?.getOrNull(i)?.present ?: true
        if (present && seen) gaps[i] = spacingPx
        if (present) seen = true
    }
    return gaps
}

/**
 * Whether the content and the footer under it need more than [availablePx]; the part of the
 * footer that the cover hides ([coverPx]) takes no room of its own.
 */
internal fun footerOverflows(naturalContentPx: Int, footerHeightPx: Int, availablePx: Int, coverPx: Int): Boolean =
    naturalContentPx + (footerHeightPx - coverPx).coerceAtLeast(0) > availablePx

/** As HStackMinWidthQuery, for min-intrinsic-height queries of a VStack. */
internal object VStackMinHeightQuery {
    private var depth = 0

    val active: Boolean get() = depth > 0

    fun minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int): Int {
        depth++
        try {
            return measurable.minIntrinsicHeight(width)
        } finally {
            depth--
        }
    }
}
