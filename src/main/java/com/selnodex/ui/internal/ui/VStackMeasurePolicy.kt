/*
 * Lays out children in a vertical stack and decides how much height each child may take when the
 * parent's height is bounded. When bounded, each child's base height and flexibility are first
 * read from intrinsic queries chosen by its cell spec; the least flexible non-spacer cells are
 * measured first with an equal share of what is left. Spacers are measured last and split the
 * remainder by weight. The measure pass, the intrinsic-width pass and `distribute` all repeat this
 * same ordering and share-out; `distribute` hands the chosen height to a callback instead of
 * measuring. When the stack overflows its bounds, `overflowAnchor` decides which part stays
 * visible.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** The spec of every cell when the specs do not match the children. */
private val DEFAULT_CELL = VStackCellSpec(kind = VStackCellKind.DEFAULT)

/**
 * The `cells` list is matched to children by index. `slots` is passed only to `stackGapsPx` to
 * work out the gap placed before each child.
 */
internal class VStackMeasurePolicy(
    private val spacing: Dp,
    private val horizontalAlignment: Alignment.Horizontal,
    private val overflowAnchor: Alignment.Vertical,
    private val cells: List<VStackCellSpec>,
    private val slots: List<SectionPresenceSlot?>? = null,
) : MeasurePolicy {

    // Specs are used only when there is exactly one per child; on any count mismatch every child
    // is treated as `DEFAULT`, so no spacer minimum or weight applies.
    private fun kindOf(index: Int, count: Int): VStackCellSpec =
        if (cells.size == count) cells[index] else DEFAULT_CELL

    // Returns the spacer's minimum height in pixels, or 0 for any non-spacer cell. The
    // intrinsic-height methods rely on this 0 to fall back to querying the child.
    private fun Density.spacerMinOf(index: Int, count: Int): Int {
        val spec = kindOf(index, count)
        return if (spec.kind == VStackCellKind.SPACER) spec.minHeight.roundToPx() else 0
    }

    // The floor of 0.01 keeps the running weight total above zero, so the weighted share below
    // never divides by zero.
    private fun weightOf(index: Int, count: Int): Float =
        kindOf(index, count).weight.coerceAtLeast(0.01f)


    // Int.MAX_VALUE is used as the "unbounded" sentinel, and every later loop tests for it. For
    // example, maxHeight 500 with 24 px of gaps leaves 476; a gap total above maxHeight leaves 0.
    private fun availableHeight(maxHeight: Int, bounded: Boolean, totalSpacing: Int): Int =
        if (bounded) (maxHeight - totalSpacing).coerceAtLeast(0) else Int.MAX_VALUE

    // Runs the same share-out as `measure`, but hands each slot's maximum height to `place` and
    // subtracts the height that `place` reports back. `bound` caps each slot, and `intrinsicWidth`
    // is the width passed to the intrinsic height queries.
    internal fun Density.distribute(
        measurables: List<IntrinsicMeasurable>,
        available: Int,
        bound: Int,
        intrinsicWidth: Int,
        place: (index: Int, childMaxHeight: Int) -> Int,
    ) {
        val count = measurables.size
        val baseHeights = IntArray(count)
        val flexibilities = LongArray(count)

        // With one child, or with no height limit, there is nothing to share, so no intrinsic
        // queries are made and the children keep index order.
        val constrained = count > 1 && available != Int.MAX_VALUE
        if (constrained) {
            for (i in 0 until count) {
                val child = measurables[i]
                val cell = kindOf(i, count)
                // A child whose intrinsic query throws IllegalStateException gets base 0. Its
                // flexibility is unlimited only if it is `FILL_HEIGHT`; otherwise it is 0, so it
                // is served early.
                try {
                    when (cell.kind) {
                        VStackCellKind.TEXT_LIKE -> {
                            val max = child.maxIntrinsicHeight(intrinsicWidth)
                            // Text-like cells use their unwrapped height as the base, capped by
                            // the wrapped height. The gap up to the wrapped height is their
                            // flexibility; for example, 20 unwrapped and 60 wrapped give base 20
                            // and flexibility 40.
                            baseHeights[i] = minOf(child.minIntrinsicHeight(Int.MAX_VALUE), max)
                            flexibilities[i] = (max - baseHeights[i]).coerceAtLeast(0).toLong()
                        }
                        VStackCellKind.SIZE_DRIVEN_SIZED -> {
                            baseHeights[i] = cell.minHeight.roundToPx()
                            flexibilities[i] = 0L
                        }
                        VStackCellKind.SIZE_DRIVEN_UNSIZED -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.FILL_HEIGHT -> {
                            baseHeights[i] = if (cell.minFromContent) child.minIntrinsicHeight(intrinsicWidth) else 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.SPACER, VStackCellKind.GREEDY_ROOT -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.DEFAULT -> {
                            // Default cells use the range between their min and max intrinsic
                            // heights as flexibility; a max below the min clamps to 0.
                            val min = VStackMinHeightQuery.minIntrinsicHeight(child, intrinsicWidth)
                            val max = child.maxIntrinsicHeight(intrinsicWidth)
                            baseHeights[i] = min
                            flexibilities[i] = (max - min).coerceAtLeast(0).toLong()
                        }
                    }
                } catch (_: IllegalStateException) {
                    baseHeights[i] = 0
                    flexibilities[i] = if (cell.kind == VStackCellKind.FILL_HEIGHT) Long.MAX_VALUE else 0L
                }
            }
        }

        // Least flexible cells are served first.
        val order = if (constrained)
            (0 until count).sortedBy { flexibilities[it] }
        else
            (0 until count).toList()

        // `partition` keeps the sorted order inside each group. The sort is stable, so equal
        // flexibilities, such as every Long.MAX_VALUE cell, stay in index order.
        val (spacerIndices, nonSpacerIndices) = order.partition {
            kindOf(it, count).kind == VStackCellKind.SPACER
        }

        // The spacer minimums are held back before the non-spacers take their shares, then added
        // back after them.
        val totalSpacerMin = spacerIndices.sumOf { spacerMinOf(it, count) }
        var remainingHeight = if (available != Int.MAX_VALUE) {
            (available - totalSpacerMin).coerceAtLeast(0)
        } else available

        // Non-spacer children get an equal share of what is left, but never less than their base height.
        var remainingChildren = nonSpacerIndices.size
        for (i in nonSpacerIndices) {
            // The share is recomputed from what is left, so room that a short child does not use
            // passes to later children. For example, 280 px and two children give the first up to
            // 140; if it takes 60, the second may take 220.
            val childMaxHeight = if (remainingHeight == Int.MAX_VALUE) Int.MAX_VALUE
            else maxOf(remainingHeight / remainingChildren, baseHeights[i]).coerceAtMost(bound)
            val placed = place(i, childMaxHeight)
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - placed).coerceAtLeast(0)
            }
            remainingChildren--
        }
        // Returning the held-back minimums guarantees that spacers can get at least their minimum
        // even if the non-spacers used everything else.
        if (remainingHeight != Int.MAX_VALUE) remainingHeight += totalSpacerMin

        // Spacers split the remainder by weight.
        var remainingWeight = 0f
        for (i in spacerIndices) remainingWeight += weightOf(i, count)
        for (i in spacerIndices) {
            val weight = weightOf(i, count)
            val spacerMin = spacerMinOf(i, count)
            // When unbounded, a spacer gets only its minimum. Otherwise it gets its weight's share
            // of what is left. For example, with 200 px and weights 1 and 3, the first gets
            // 200*1/4 = 50, and the second gets 150*3/3 = 150.
            val childMaxHeight = if (remainingHeight == Int.MAX_VALUE) spacerMin
            else (remainingHeight * weight / remainingWeight).toInt().coerceAtMost(bound).coerceAtLeast(spacerMin)
            val placed = place(i, childMaxHeight)
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - placed).coerceAtLeast(0)
            }
            remainingWeight -= weight
        }
    }

    // Measures every child exactly once, first the non-spacers from least to most flexible and
    // then the spacers. It then places them top to bottom in index order, whatever order they were
    // measured in.
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val count = measurables.size
        // An empty stack takes the smallest size the constraints allow.
        if (count == 0) return layout(constraints.minWidth, constraints.minHeight) {}

        val effectiveSpacing = spacing.roundToPx()
        // Indexed per child below, where `gaps[i]` is added above child i; their sum is reserved
        // before any child is measured.
        val gaps = stackGapsPx(effectiveSpacing, count, slots)
        val totalSpacing = gaps.sum()
        val placeables = arrayOfNulls<Placeable>(count)

        val proportionalBound = if (constraints.hasBoundedWidth) constraints.maxWidth else Int.MAX_VALUE
        // Horizontal space is not shared out; `proportionalBound` is only the width passed to
        // intrinsic height queries, or Int.MAX_VALUE when the width is unbounded.
        var remainingHeight = availableHeight(constraints.maxHeight, constraints.hasBoundedHeight, totalSpacing)

        val baseHeights = IntArray(count)
        val flexibilities = LongArray(count)

        // This mirrors the base and flexibility scan in `distribute`, with `proportionalBound` as
        // the query width and `constraints.maxHeight` as the cap.
        val constrained = count > 1 && remainingHeight != Int.MAX_VALUE
        if (constrained) {
            for (i in 0 until count) {
                val child = measurables[i]
                val cell = kindOf(i, count)
                try {
                    when (cell.kind) {
                        VStackCellKind.TEXT_LIKE -> {
                            val max = child.maxIntrinsicHeight(proportionalBound)
                            baseHeights[i] = minOf(child.minIntrinsicHeight(Int.MAX_VALUE), max)
                            flexibilities[i] = (max - baseHeights[i]).coerceAtLeast(0).toLong()
                        }
                        VStackCellKind.SIZE_DRIVEN_SIZED -> {
                            baseHeights[i] = cell.minHeight.roundToPx()
                            flexibilities[i] = 0L
                        }
                        VStackCellKind.SIZE_DRIVEN_UNSIZED -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.FILL_HEIGHT -> {
                            baseHeights[i] = if (cell.minFromContent) child.minIntrinsicHeight(proportionalBound) else 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.SPACER, VStackCellKind.GREEDY_ROOT -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.DEFAULT -> {
                            val min = VStackMinHeightQuery.minIntrinsicHeight(child, proportionalBound)
                            val max = child.maxIntrinsicHeight(proportionalBound)
                            baseHeights[i] = min
                            flexibilities[i] = (max - min).coerceAtLeast(0).toLong()
                        }
                    }
                } catch (_: IllegalStateException) {
                    baseHeights[i] = 0
                    flexibilities[i] = if (cell.kind == VStackCellKind.FILL_HEIGHT) Long.MAX_VALUE else 0L
                }
            }
        }

        val order = if (constrained)
            (0 until count).sortedBy { flexibilities[it] }
        else
            (0 until count).toList()

        val (spacerIndices, nonSpacerIndices) = order.partition {
            kindOf(it, count).kind == VStackCellKind.SPACER
        }

        val totalSpacerMin = spacerIndices.sumOf { spacerMinOf(it, count) }
        // The spacer minimums are held back here, as in `distribute`.
        if (remainingHeight != Int.MAX_VALUE) {
            remainingHeight = (remainingHeight - totalSpacerMin).coerceAtLeast(0)
        }

        var remainingChildren = nonSpacerIndices.size
        for (i in nonSpacerIndices) {
            val childMaxHeight = if (remainingHeight == Int.MAX_VALUE) {
                Int.MAX_VALUE
            } else {
                // A child's slot is never smaller than its base height, even if that overcommits
                // the remaining height. The later subtraction clamps at 0, so the following
                // children may get a zero share.
                maxOf(remainingHeight / remainingChildren, baseHeights[i])
                    .coerceAtMost(constraints.maxHeight)
            }
            // Children may be narrower than the stack; `horizontalAlignment` positions them when
            // placed.
            val childConstraints = Constraints(
                minWidth = 0,
                maxWidth = constraints.maxWidth,
                minHeight = if (kindOf(i, count).kind == VStackCellKind.SPACER && childMaxHeight != Int.MAX_VALUE) childMaxHeight else 0,
                maxHeight = childMaxHeight,
            )
            val placeable = measurables[i].measure(childConstraints)
            placeables[i] = placeable
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - placeable.height).coerceAtLeast(0)
            }
            remainingChildren--
        }
        // The held-back spacer minimums are added back before the spacers are measured.
        if (remainingHeight != Int.MAX_VALUE) remainingHeight += totalSpacerMin

        var remainingWeight = 0f
        for (i in spacerIndices) remainingWeight += weightOf(i, count)
        for (i in spacerIndices) {
            val weight = weightOf(i, count)
            val spacerMin = spacerMinOf(i, count)
            // The weighted share is clamped to at most `maxHeight` and at least the spacer's
            // minimum; the minimum wins if the two conflict.
            val targetHeight = if (remainingHeight == Int.MAX_VALUE) {
                spacerMin
            } else {
                (remainingHeight * weight / remainingWeight).toInt()
                    .coerceAtMost(constraints.maxHeight)
                    .coerceAtLeast(spacerMin)
            }
            // Spacers get equal min and max height, so they take exactly their share rather than
            // sizing to content.
            val childConstraints = Constraints(
                minWidth = 0,
                maxWidth = constraints.maxWidth,
                minHeight = if (kindOf(i, count).kind == VStackCellKind.SPACER && targetHeight != Int.MAX_VALUE) targetHeight else 0,
                maxHeight = targetHeight,
            )
            val placeable = measurables[i].measure(childConstraints)
            placeables[i] = placeable
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - placeable.height).coerceAtLeast(0)
            }
            remainingWeight -= weight
        }

        // The content height is the total of all gaps and child heights, and the width is the
        // widest child; both are then clamped to the constraints.
        var layoutHeight = totalSpacing
        var layoutWidth = 0
        for (i in 0 until count) {
            val p = placeables[i]!!
            layoutHeight += p.height
            layoutWidth = maxOf(layoutWidth, p.width)
        }

        val finalWidth = layoutWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
        val finalHeight = layoutHeight.coerceIn(constraints.minHeight, constraints.maxHeight)

        val heightDeficit = layoutHeight - finalHeight
        // `Alignment.Vertical.align` gives a negative offset when the content is taller than the
        // space, shifting everything up. For example, content of 600 in 500 gives 0 for Top, -50
        // for CenterVertically and -100 for Bottom.
        val overflowOffset = if (heightDeficit > 0) overflowAnchor.align(layoutHeight, finalHeight) else 0

        val resolvedLayoutDirection = layoutDirection
        return layout(finalWidth, finalHeight) {
            var currentY = overflowOffset
            for (i in 0 until count) {
                val p = placeables[i]!!
                // Each child sits below the previous one plus its own gap, starting from the
                // overflow offset.
                val y = currentY + gaps[i]
                p.place(
                    x = horizontalAlignment.align(p.width, finalWidth, resolvedLayoutDirection),
                    y = y,
                )
                currentY = y + p.height
            }
        }
    }

    // A spacer with a positive minimum contributes that minimum instead of its child's intrinsic
    // height; the gaps are added on top.
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>, width: Int,
    ): Int {
        var sum = 0
        for (i in measurables.indices) {
            val sMin = spacerMinOf(i, measurables.size)
            // Spacers with a zero minimum fall through to the child's own intrinsic height.
            sum += if (sMin > 0) sMin else measurables[i].minIntrinsicHeight(width)
        }
        sum += stackGapsPx(spacing.roundToPx(), measurables.size, slots).sum()
        return sum
    }

    // Same sum as the minimum version, but using each child's maximum intrinsic height.
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>, width: Int,
    ): Int {
        var sum = 0
        for (i in measurables.indices) {
            val sMin = spacerMinOf(i, measurables.size)
            sum += if (sMin > 0) sMin else measurables[i].maxIntrinsicHeight(width)
        }
        sum += stackGapsPx(spacing.roundToPx(), measurables.size, slots).sum()
        return sum
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>, height: Int,
    ): Int = intrinsicWidth(measurables, height, IntrinsicMeasurable::maxIntrinsicWidth)

    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>, height: Int,
    ): Int = intrinsicWidth(measurables, height, IntrinsicMeasurable::minIntrinsicWidth)

    // Reruns the height share-out with intrinsic heights instead of measuring, so each child is
    // asked for its width at the height it would get. The result is the widest child, and it is 0
    // for no children. Height queries use Int.MAX_VALUE as the width, since the width is what is
    // being computed.
    private fun IntrinsicMeasureScope.intrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int,
        widthOf: (IntrinsicMeasurable, Int) -> Int,
    ): Int {
        val count = measurables.size
        if (count == 0) return 0

        val totalSpacing = stackGapsPx(spacing.roundToPx(), count, slots).sum()
        // An incoming height of Int.MAX_VALUE is treated as unbounded, matching `hasBoundedHeight`
        // in `measure`.
        var remainingHeight = availableHeight(height, height != Int.MAX_VALUE, totalSpacing)

        val baseHeights = IntArray(count)
        val flexibilities = LongArray(count)

        val constrained = count > 1 && remainingHeight != Int.MAX_VALUE
        if (constrained) {
            for (i in 0 until count) {
                val child = measurables[i]
                val cell = kindOf(i, count)
                try {
                    when (cell.kind) {
                        VStackCellKind.TEXT_LIKE -> {
                            // A min above the max is capped to the max, so flexibility is never
                            // negative before the clamp.
                            val min = child.minIntrinsicHeight(Int.MAX_VALUE)
                            val max = child.maxIntrinsicHeight(Int.MAX_VALUE)
                            baseHeights[i] = min.coerceAtMost(max)
                            flexibilities[i] = (max - baseHeights[i]).coerceAtLeast(0).toLong()
                        }
                        VStackCellKind.SIZE_DRIVEN_SIZED -> {
                            baseHeights[i] = cell.minHeight.roundToPx()
                            flexibilities[i] = 0L
                        }
                        VStackCellKind.SIZE_DRIVEN_UNSIZED -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.FILL_HEIGHT -> {
                            baseHeights[i] = if (cell.minFromContent) child.minIntrinsicHeight(Int.MAX_VALUE) else 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.SPACER, VStackCellKind.GREEDY_ROOT -> {
                            baseHeights[i] = 0
                            flexibilities[i] = Long.MAX_VALUE
                        }
                        VStackCellKind.DEFAULT -> {
                            val min = VStackMinHeightQuery.minIntrinsicHeight(child, Int.MAX_VALUE)
                            val max = child.maxIntrinsicHeight(Int.MAX_VALUE)
                            baseHeights[i] = min
                            flexibilities[i] = (max - min).coerceAtLeast(0).toLong()
                        }
                    }
                } catch (_: IllegalStateException) {
                    baseHeights[i] = 0
                    flexibilities[i] = if (cell.kind == VStackCellKind.FILL_HEIGHT) Long.MAX_VALUE else 0L
                }
            }
        }

        val order = if (constrained)
            (0 until count).sortedBy { flexibilities[it] }
        else
            (0 until count).toList()

        val (spacerIndices, nonSpacerIndices) = order.partition {
            kindOf(it, count).kind == VStackCellKind.SPACER
        }

        val totalSpacerMin = spacerIndices.sumOf { spacerMinOf(it, count) }
        if (remainingHeight != Int.MAX_VALUE) {
            remainingHeight = (remainingHeight - totalSpacerMin).coerceAtLeast(0)
        }

        var maxChildWidth = 0
        var remainingChildren = nonSpacerIndices.size
        for (i in nonSpacerIndices) {
            // With an unbounded height each child is asked at its own max intrinsic height;
            // otherwise its share is capped by `height`.
            val childHeight = if (remainingHeight == Int.MAX_VALUE) {
                Int.MAX_VALUE
            } else {
                maxOf(remainingHeight / remainingChildren, baseHeights[i]).coerceAtMost(height)
            }
            val (child, _) = measurables[i] to childHeight
            val childMaxIntrinsic = child.maxIntrinsicHeight(Int.MAX_VALUE)
            // Content-sized cells use at most their max intrinsic height, so leftover room passes
            // on as in `measure`. Spacer, fill and greedy cells, or a child reporting 0, take the
            // whole slot.
            val h = if (childHeight == Int.MAX_VALUE) childMaxIntrinsic
                    else if (childMaxIntrinsic != 0
                             && kindOf(i, count).kind != VStackCellKind.SPACER
                             && kindOf(i, count).kind != VStackCellKind.FILL_HEIGHT
                             && kindOf(i, count).kind != VStackCellKind.GREEDY_ROOT) kotlin.math.min(childMaxIntrinsic, childHeight)
                    else childHeight
            maxChildWidth = maxOf(maxChildWidth, widthOf(child, h))
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - h).coerceAtLeast(0)
            }
            remainingChildren--
        }
        // The spacer minimums are restored here before the weighted spacer pass, as in the other
        // two passes.
        if (remainingHeight != Int.MAX_VALUE) remainingHeight += totalSpacerMin

        var remainingWeight = 0f
        for (i in spacerIndices) remainingWeight += weightOf(i, count)
        for (i in spacerIndices) {
            val weight = weightOf(i, count)
            val spacerMin = spacerMinOf(i, count)
            val childHeight = if (remainingHeight == Int.MAX_VALUE) {
                spacerMin
            } else {
                (remainingHeight * weight / remainingWeight).toInt()
                    .coerceAtMost(height)
                    .coerceAtLeast(spacerMin)
            }
            val (child, _) = measurables[i] to childHeight
            val childMaxIntrinsic = child.maxIntrinsicHeight(Int.MAX_VALUE)
            // The same rule as for non-spacers, so a spacer's width is queried at its full
            // weighted height.
            val h = if (childHeight == Int.MAX_VALUE) childMaxIntrinsic
                    else if (childMaxIntrinsic != 0
                             && kindOf(i, count).kind != VStackCellKind.SPACER
                             && kindOf(i, count).kind != VStackCellKind.FILL_HEIGHT
                             && kindOf(i, count).kind != VStackCellKind.GREEDY_ROOT) kotlin.math.min(childMaxIntrinsic, childHeight)
                    else childHeight
            maxChildWidth = maxOf(maxChildWidth, widthOf(child, h))
            if (remainingHeight != Int.MAX_VALUE) {
                remainingHeight = (remainingHeight - h).coerceAtLeast(0)
            }
            remainingWeight -= weight
        }
        // The stack's intrinsic width is that of its widest child at the height it would be given;
        // the gaps add no width.
        return maxChildWidth
    }
}
