package com.selnodex.ui.internal.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Minimum length of a stack spacer. */
internal val STACK_SPACER_MIN_LENGTH = 8.dp

private val DEFAULT_CELL = HStackCellSpec(kind = HStackCellKind.DEFAULT)

/**
 * HStack layout driven by [HStackMeasurePolicy].
 *
 * [cells] gives one spec per cell; [slots] optionally gives each cell its section presence.
 * The measure policy is remembered per spacing, alignment, cells and slots.
 */
@Composable
@Suppress("DEPRECATION")
internal fun HStackLayout(
    spacing: Dp,
    verticalAlignment: Alignment.Vertical,
    cells: List<HStackCellSpec>,
    modifier: Modifier,
    slots: List<SectionPresenceSlot?>? = null,
    content: @Composable () -> Unit,
) {
    // Data class and list equality are structural, so an equal-content cells list keeps the same
    // policy instead of rebuilding it.
    val policy = remember(spacing, verticalAlignment, cells, slots) {
        HStackMeasurePolicy(spacing, verticalAlignment, cells, slots)
    }
    Layout(content = content, modifier = modifier, measurePolicy = policy)
}
