package com.selnodex.ui.internal.ui.attributes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** The size an element asks for on one side of its box. */
internal sealed interface DimSpec {
    val side: Side

    /** Exactly [size]. */
    data class Fixed(override val side: Side, val size: Dp) : DimSpec

    /** All the room there is. */
    data class FillMax(override val side: Side) : DimSpec

    enum class Side { WIDTH, HEIGHT }
}

/** Where an item sits in the box it is laid out in. */
internal enum class ItemAlignment(val horizontal: Alignment.Horizontal, val vertical: Alignment.Vertical) {
    TOP_START(Alignment.Start, Alignment.Top), TOP(Alignment.CenterHorizontally, Alignment.Top), TOP_END(Alignment.End, Alignment.Top),
    START(Alignment.Start, Alignment.CenterVertically), CENTER(Alignment.CenterHorizontally, Alignment.CenterVertically),
    END(Alignment.End, Alignment.CenterVertically), BOTTOM_START(Alignment.Start, Alignment.Bottom),
    BOTTOM(Alignment.CenterHorizontally, Alignment.Bottom), BOTTOM_END(Alignment.End, Alignment.Bottom),
}

internal fun ItemAlignment.toComposeHorizontalAlignment(): Alignment.Horizontal = horizontal

internal fun ItemAlignment.toComposeVerticalAlignment(): Alignment.Vertical = vertical

internal fun ItemAlignment.toComposeAlignment(): Alignment = Alignment.Companion.run {
    when (this@toComposeAlignment) {
        ItemAlignment.TOP_START -> TopStart
        ItemAlignment.TOP -> TopCenter
        ItemAlignment.TOP_END -> TopEnd
        ItemAlignment.START -> CenterStart
        ItemAlignment.CENTER -> Center
        ItemAlignment.END -> CenterEnd
        ItemAlignment.BOTTOM_START -> BottomStart
        ItemAlignment.BOTTOM -> BottomCenter
        ItemAlignment.BOTTOM_END -> BottomEnd
    }
}

/** An element's outline: a rectangle with corners of [cornerRadius]. */
internal data class ShapeType(val cornerRadius: Dp)

internal fun ShapeType.toComposeShape(): Shape = RoundedCornerShape(cornerRadius)

/** Where content that overflows a box capped at its container's width is anchored, if capped. */
internal val localOverflowAnchorHorizontal = compositionLocalOf<Alignment.Horizontal?> { null }

/** Where content that overflows a box capped at its container's height is anchored, if capped. */
internal val localOverflowAnchorVertical = compositionLocalOf<Alignment.Vertical?> { null }
