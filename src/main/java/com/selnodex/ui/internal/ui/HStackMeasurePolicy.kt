package com.selnodex.ui.internal.ui

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** The spec of every cell when the specs do not match the children. */
private val DEFAULT_CELL = HStackCellSpec(kind = HStackCellKind.DEFAULT)

/**
 * An `HStack` splits the remaining width *equally* between the cells that are still
 * unmeasured. Cells are measured **one at a time** against the width left after the
 * cells measured before them; placement stays strictly leading→trailing.
 *
 * Measurement order:
 * * Cells go in ascending order of flexibility (maxIntrinsicWidth − minIntrinsicWidth),
 *   so cells with flex == 0 hug their size and are measured first.
 * * Spacers, fill-width cells and greedy roots are fully flexible.
 * * Spacers are measured after all other cells and share the leftover width by weight.
 */
internal class HStackMeasurePolicy(
    private val spacing: Dp,
    private val verticalAlignment: Alignment.Vertical,
    private val cells: List<HStackCellSpec>,
    private val slots: List<SectionPresenceSlot?>? = null,
) : MeasurePolicy {
    // Cell specs are positional; if their count doesn't match the children,
    // fall back to DEFAULT_CELL.
    private fun kindOf(index: Int, size: Int): HStackCellSpec =
        if (cells.size == size) cells[index] else DEFAULT_CELL

    /**
     * The 0.01 floor keeps the spacers' weight total above zero, so the weighted split never
     * divides by zero.
     */
    private fun weightOf(index: Int, size: Int): Float =
        kindOf(index, size).weight.coerceAtLeast(0.01f)

    private fun spacerMinOf(density: Density, index: Int, size: Int): Int {
        val spec = kindOf(index, size)
        return if (spec.kind == HStackCellKind.SPACER) with(density) { spec.minWidth.roundToPx() } else 0
    }

    /**
     * Int.MAX_VALUE is the "unbounded" marker that distribute checks for. A bounded width smaller
     * than the gaps yields 0, never a negative width.
     */
    private fun availableWidth(maxWidth: Int, hasBoundedWidth: Boolean, totalSpacingPx: Int): Int =
        if (hasBoundedWidth) (maxWidth - totalSpacingPx).coerceAtLeast(0) else Int.MAX_VALUE

    /**
     * Distributes the available width between the children in two phases:
     *  1. non-spacer cells in shrink order, each getting max(remaining / slotsLeft, its floor),
     *     capped at [maxWidth];
     *  2. spacers, after all other cells, taking the rest (weighted if there are several).
     *
     * [place] is called for every cell with its allotted width and returns the width it used.
     */
    private inline fun distribute(
        density: Density,
        measurables: List<IntrinsicMeasurable>,
        available: Int,
        maxWidth: Int,
        maxHeight: Int,
        place: (index: Int, allocated: Int) -> Int,
    ) {
        val n = measurables.size
        // Phase 0: floor (minW) and flexibility (flexW) of each cell, only needed when
        // there is more than one cell and a bounded width. An intrinsic query that throws
        // IllegalStateException leaves the cell rigid (0, 0).
        val minW = IntArray(n)
        val flexW = LongArray(n)
        // With a single cell or an unbounded width there is nothing to share, so no intrinsics are
        // queried and cells are measured in index order.
        if (n > 1 && available != Int.MAX_VALUE) {
            for (i in 0 until n) {
                val m = measurables[i]
                val spec = kindOf(i, n)
                try {
                    when (spec.kind) {
                        HStackCellKind.SPACER,
                        HStackCellKind.FILL_WIDTH, HStackCellKind.GREEDY_ROOT -> {
                            minW[i] = 0
                            // Long.MAX_VALUE sorts these cells after every measurable cell.
                            // sortedBy is stable, so ties keep their index order.
                            flexW[i] = Long.MAX_VALUE
                        }
                        HStackCellKind.SIZE_DRIVEN_UNSIZED -> {
                            minW[i] = 0
                            flexW[i] = Long.MAX_VALUE
                        }
                        HStackCellKind.SIZE_DRIVEN_SIZED -> {
                            // Fixed width: its declared width is the floor, no flex.
                            minW[i] = with(density) { spec.minWidth.roundToPx() }
                            // Zero flex sorts fixed-width cells first, and their declared width
                            // becomes their floor.
                            flexW[i] = 0L
                        }
                        HStackCellKind.TEXT_LIKE -> {
                            // No floor; flexibility is the full single-line width.
                            try {
                                minW[i] = 0
                                // The full single-line width counts as flex, so wide text is
                                // measured after narrower cells.
                                flexW[i] = m.maxIntrinsicWidth(maxHeight).toLong()
                            } catch (e: IllegalStateException) {
                                minW[i] = 0
                                flexW[i] = 0L
                            }
                        }
                        HStackCellKind.DEFAULT -> {
                            try {
                                // Floor at the cell's minimum width so a wide sibling
                                // measured earlier can't squeeze it to 0px.
                                minW[i] = HStackMinWidthQuery.minIntrinsicWidth(m, maxHeight)
                                val mx = m.maxIntrinsicWidth(maxHeight)
                                flexW[i] = (mx - minW[i]).coerceAtLeast(0).toLong()
                            } catch (e: IllegalStateException) {
                                minW[i] = 0
                                flexW[i] = 0L
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    minW[i] = 0
                    flexW[i] = 0L
                }
            }
        }

        // Measure order: ascending flexibility; spacers are split off and measured last.
        val shrinkOrder = if (n > 1 && available != Int.MAX_VALUE)
            (0 until n).sortedBy { flexW[it] } else (0 until n).toList()

        val isSpacer = { idx: Int -> kindOf(idx, n).kind == HStackCellKind.SPACER }

        val contentIndices = shrinkOrder.filter { idx -> !isSpacer(idx) }
        val spacerIndices = shrinkOrder.filter { idx -> isSpacer(idx) }

        // Reserve the spacers' minimum widths before the content cells are measured.
        val spacerMinTotal = spacerIndices.sumOf { idx -> spacerMinOf(density, idx, n) }

        // Phase 1: content cells in shrink order.
        var remainingContent = if (available == Int.MAX_VALUE) Int.MAX_VALUE
            else (available - spacerMinTotal).coerceAtLeast(0)
        var slotsLeft = contentIndices.size

        for (idx in contentIndices) {
            val width = if (remainingContent == Int.MAX_VALUE) Int.MAX_VALUE
                else {
                    // slotsLeft is at least 1 inside the loop, so the division is safe. Width a
                    // cell leaves unused goes to later cells: 300 px for three cells gives the
                    // first 100; if it uses 40, the next gets 260 / 2 = 130.
                    val share = remainingContent / slotsLeft
                    // A floor above the share is honoured even if it leaves later cells less than
                    // an equal split.
                    maxOf(share, minW[idx]).coerceAtMost(maxWidth)
                }
            val allocated = place(idx, width)
            if (remainingContent != Int.MAX_VALUE) {
                // The width the child actually took is subtracted, not the width offered, so
                // narrow cells hand their slack to the cells measured after them.
                remainingContent = (remainingContent - allocated).coerceAtLeast(0)
            }
            slotsLeft--
        }

        // Phase 2: spacers get the reserved minimum plus whatever is left, split by weight.
        if (available != Int.MAX_VALUE) {
            // Adding back the reserve gives spacers at least their combined minimums, even when
            // content used all of its own budget.
            remainingContent += spacerMinTotal
        }
        var spacerTotalWeight = 0f
        for (idx in spacerIndices) spacerTotalWeight += weightOf(idx, n)
        for (idx in spacerIndices) {
            val weight = weightOf(idx, n)
            val floorW = spacerMinOf(density, idx, n)
            // With an unbounded width a spacer gets only its minimum, because there is no leftover
            // to split.
            val width = if (remainingContent == Int.MAX_VALUE) floorW
                else maxOf(((remainingContent.toFloat() * weight / spacerTotalWeight).toInt())
                    .coerceAtMost(maxWidth), floorW)
            val allocated = place(idx, width)
            if (remainingContent != Int.MAX_VALUE) {
                remainingContent = (remainingContent - allocated).coerceAtLeast(0)
            }
            // Dropping each spacer's weight from the total makes the last spacer take everything
            // left, so rounding never strands pixels. For example, with weights 1 and 1 over 101
            // px, the first gets 50 and the second 51.
            spacerTotalWeight -= weight
        }
    }

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val n = measurables.size
        // With no children the layout takes the smallest size the constraints allow.
        if (n == 0) return layout(constraints.minWidth, constraints.minHeight) {}

        // Per-gap spacing, with gaps around empty sections omitted (shared with the
        // vertical layouts); slots == null → uniform gaps.
        val gapsPxAt = stackGapsPx(spacing.roundToPx(), n, slots)
        val totalSpacingPx = gapsPxAt.sum()
        val maxHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else Int.MAX_VALUE

        val placeables = arrayOfNulls<Placeable>(n)

        distribute(
            density = this,
            measurables = measurables,
            available = availableWidth(constraints.maxWidth, constraints.hasBoundedWidth, totalSpacingPx),
            maxWidth = constraints.maxWidth,
            maxHeight = maxHeight,
        ) { index, width ->
            val child = measurables[index].measure(
                Constraints(
                    minWidth = if (kindOf(index, n).kind == HStackCellKind.SPACER && width != Int.MAX_VALUE)
                        width else 0,
                    maxWidth = width,
                    minHeight = 0,
                    maxHeight = constraints.maxHeight,
                ),
            )
            // Every index is in exactly one of the content or spacer lists, so each slot is filled
            // before the !! reads below.
            placeables[index] = child
            child.width
        }

        var width = totalSpacingPx
        var maxCellHeight = 0
        for (i in 0 until n) {
            val p = placeables[i]!!
            width += p.width
            if (p.height > maxCellHeight) maxCellHeight = p.height
        }
        // The summed width can exceed the incoming maximum when floors overflow it, so it is
        // clamped here.
        val layoutWidth = width.coerceIn(constraints.minWidth, constraints.maxWidth)
        val layoutHeight = maxCellHeight.coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(layoutWidth, layoutHeight) {
            var x = 0
            for (i in 0 until n) {
                val p = placeables[i]!!
                // The gap before cell i is added ahead of it, so gapsPxAt has one entry per cell
                // and sums to totalSpacingPx.
                x += gapsPxAt[i]
                // placeRelative mirrors x in right-to-left layouts, so leading-to-trailing order
                // holds in both directions.
                p.placeRelative(x, verticalAlignment.align(p.height, layoutHeight))
                x += p.width
            }
        }
    }

    // Height of the row at the given width: the widths are distributed the same way as in
    // measure, and each cell's height is queried at the width it would get.
    private fun IntrinsicMeasureScope.intrinsicHeight(
        measurables: List<IntrinsicMeasurable>, width: Int, heightOf: (IntrinsicMeasurable, Int) -> Int,
    ): Int {
        val n = measurables.size
        if (n == 0) return 0
        val gapsPx = stackGapsPx(spacing.roundToPx(), n, slots).sum()
        // This mirrors availableWidth: Int.MAX_VALUE means unbounded, and the gaps are removed
        // from a bounded width.
        val bound = if (width != Int.MAX_VALUE) (width - gapsPx).coerceAtLeast(0) else Int.MAX_VALUE
        // Floors and flexibility, queried with an unbounded height.
        val minW = IntArray(n); val flexW = LongArray(n)
        // No height constraint exists for this query, so intrinsic widths are asked with an
        // unbounded height. This can differ from the maxHeight that measure uses.
        if (n > 1 && bound != Int.MAX_VALUE) for (i in 0 until n) {
            val ch = measurables[i]; val spec = kindOf(i, n)
            try { when (spec.kind) {
                HStackCellKind.SPACER, HStackCellKind.FILL_WIDTH, HStackCellKind.GREEDY_ROOT -> { minW[i] = 0; flexW[i] = Long.MAX_VALUE }
                HStackCellKind.TEXT_LIKE -> { minW[i] = 0; flexW[i] = ch.maxIntrinsicWidth(Int.MAX_VALUE).toLong() }
                HStackCellKind.SIZE_DRIVEN_SIZED -> { minW[i] = with(this@intrinsicHeight) { spec.minWidth.roundToPx() }; flexW[i] = 0L }
                HStackCellKind.SIZE_DRIVEN_UNSIZED -> { minW[i] = 0; flexW[i] = Long.MAX_VALUE }
                HStackCellKind.DEFAULT -> try {
                    val mn = HStackMinWidthQuery.minIntrinsicWidth(ch, Int.MAX_VALUE)
                    minW[i] = mn; flexW[i] = (ch.maxIntrinsicWidth(Int.MAX_VALUE) - mn).coerceAtLeast(0).toLong()
                } catch (e: IllegalStateException) { minW[i] = 0; flexW[i] = 0L }
            } } catch (e: IllegalStateException) { minW[i] = 0; flexW[i] = 0L }
        }
        val order = if (n > 1 && bound != Int.MAX_VALUE) (0 until n).sortedBy { flexW[it] } else (0 until n).toList()
        val (sp, content) = order.partition { kindOf(it, n).kind == HStackCellKind.SPACER }
        var spReserve = 0; for (idx in sp) spReserve += spacerMinOf(this, idx, n)
        var re = if (bound == Int.MAX_VALUE) Int.MAX_VALUE else (bound - spReserve).coerceAtLeast(0)
        var slots = content.size; var maxH = 0
        for (idx in content) {
            // This applies the same equal share and floor as distribute, capped at the incoming
            // width.
            val share = if (re == Int.MAX_VALUE) Int.MAX_VALUE else maxOf(re / slots, minW[idx]).coerceAtMost(width)
            val ch = measurables[idx]
            // Probe at the smaller of the cell's natural width and its share, unless the
            // cell fills its share or reports no natural width.
            val unbound = ch.maxIntrinsicWidth(Int.MAX_VALUE)
            // The probe stands in for the measured width, since no child is measured here. It is
            // also what is subtracted from the remainder below.
            val probe = if (share == Int.MAX_VALUE) unbound
                        else if (unbound == 0) share
                        else if (kindOf(idx, n).kind == HStackCellKind.SPACER ||
                                 kindOf(idx, n).kind == HStackCellKind.FILL_WIDTH ||
                                 kindOf(idx, n).kind == HStackCellKind.GREEDY_ROOT) share
                        else minOf(unbound, share)
            maxH = maxOf(maxH, heightOf(ch, probe))
            // Subtracting the probe lets unused width flow to later cells, as in measure.
            if (re != Int.MAX_VALUE) re = (re - probe).coerceAtLeast(0)
            slots--
        }
        // The spacer reserve comes back for the spacer phase, matching distribute.
        if (re != Int.MAX_VALUE) re += spReserve
        var sumW = 0f; for (idx in sp) sumW += weightOf(idx, n); var rem = sumW
        for (idx in sp) {
            val w = weightOf(idx, n); val share = spacerMinOf(this, idx, n)
            val gw = if (re == Int.MAX_VALUE) share else maxOf(((re.toFloat() * w / rem).toInt()).coerceAtMost(width), share)
            val ch = measurables[idx]; val unbound = ch.maxIntrinsicWidth(Int.MAX_VALUE)
            val probe = if (gw == Int.MAX_VALUE) unbound else if (unbound == 0) gw
                        else if (kindOf(idx, n).kind == HStackCellKind.SPACER ||
                                 kindOf(idx, n).kind == HStackCellKind.FILL_WIDTH ||
                                 kindOf(idx, n).kind == HStackCellKind.GREEDY_ROOT) gw
                        else minOf(unbound, gw)
            maxH = maxOf(maxH, heightOf(ch, probe))
            // rem is decremented on every pass, also when the width is unbounded, so the last
            // spacer takes whatever is left.
            if (re != Int.MAX_VALUE) re = (re - probe).coerceAtLeast(0); rem -= w
        }
        return maxH
    }
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
        intrinsicHeight(measurables, width) { ch, w -> ch.maxIntrinsicHeight(w) }
    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
        intrinsicHeight(measurables, width) { ch, w -> ch.minIntrinsicHeight(w) }
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int {
        var width = 0
        for (i in measurables.indices) {
            // A spacer with a positive minimum width contributes that minimum instead of
            // its own intrinsic width. Keep in sync with `spacerMinOf`.
            val spMin = if (kindOf(i, measurables.size).kind == HStackCellKind.SPACER) {
                with(this@maxIntrinsicWidth) {
                    kindOf(i, measurables.size).minWidth.roundToPx().takeIf { it > 0 }
                }
            } else null
            // A spacer whose minimum rounds to 0 or less falls back to its own intrinsic width.
            width += spMin ?: measurables[i].maxIntrinsicWidth(height)
        }
        // Gaps are counted once with the same rule as measure, so the intrinsic width matches the
        // measured row width.
        return width + stackGapsPx(spacing.roundToPx(), measurables.size, slots).sum()
    }
    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int {
        var width = 0
        for (i in measurables.indices) {
            // Same spacer rule as in `maxIntrinsicWidth`. Keep in sync with `spacerMinOf`.
            val spMin = if (kindOf(i, measurables.size).kind == HStackCellKind.SPACER) {
                with(this@minIntrinsicWidth) {
                    kindOf(i, measurables.size).minWidth.roundToPx().takeIf { it > 0 }
                }
            } else null
            width += spMin ?: measurables[i].minIntrinsicWidth(height)
        }
        return width + stackGapsPx(spacing.roundToPx(), measurables.size, slots).sum()
    }
}
