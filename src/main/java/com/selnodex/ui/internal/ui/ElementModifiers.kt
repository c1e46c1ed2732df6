package com.selnodex.ui.internal.ui

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.selnodex.ui.internal.ui.attributes.DimSpec
import com.selnodex.ui.internal.ui.attributes.DpOffset
import com.selnodex.ui.internal.ui.attributes.toComposeShape
import com.selnodex.ui.internal.ui.element.BaseProps
import com.selnodex.ui.internal.ui.element.ShadowProps
import com.selnodex.ui.internal.ui.element.UIElement
import kotlin.math.cos
import kotlin.math.sin

// The element modifiers: each applies one of an element's base properties, or leaves the
// modifier as it is when the element does not set it.

/** Whether a painted element inside takes the touches that would reach what lies below it. */
internal val localBlocksTouchesBelow = compositionLocalOf { false }

/** The box an element was last laid out at, in pixels. */
internal class BoxProvider(val size: MutableState<IntSize>)

internal class BlurProvider(val radius: Dp?)

internal class ShadowProvider(val shadow: ShadowProps?)

/** A shadowed element's blur takes in what lies past its bounds, so the shadow blurs too. */
internal val ShadowProvider.captureExpand: Boolean get() = shadow != null

internal class RotationProvider(val rotation: State<Float>)

internal class ScaleProvider(val scale: State<Float>)

@Composable
internal fun rememberBoxProvider(props: BaseProps) = remember(props) { BoxProvider(mutableStateOf(IntSize.Zero)) }

@Composable
internal fun rememberBlurProvider(props: BaseProps) = remember(props.blurRadius) { BlurProvider(props.blurRadius) }

@Composable
internal fun rememberShadowProvider(props: BaseProps) = remember(props.shadow) { ShadowProvider(props.shadow) }

@Composable
internal fun rememberRotationProvider(props: BaseProps) = RotationProvider(rememberUpdatedState(props.rotation))

@Composable
internal fun rememberScaleProvider(props: BaseProps) = ScaleProvider(rememberUpdatedState(props.scale))

/** Sizes one side of the element as [spec] asks, no larger than [max], and records its box. */
internal fun Modifier.sideDimensionOrSkip(spec: DimSpec?, max: Dp?, box: BoxProvider): Modifier {
    if (spec == null) return this
    val width = spec.side == DimSpec.Side.WIDTH
    val capped = if (max == null) this else if (width) widthIn(max = max) else heightIn(max = max)
    val sized = when (spec) {
        is DimSpec.Fixed -> if (width) capped.width(spec.size) else capped.height(spec.size)
        is DimSpec.FillMax -> if (width) capped.fillMaxWidth() else capped.fillMaxHeight()
    }
    return sized.onSizeChanged { box.size.value = it }
}

internal fun Modifier.blurOrSkip(provider: BlurProvider, captureExpand: Boolean): Modifier =
    provider.radius?.let { blur(it, if (captureExpand) BlurredEdgeTreatment.Unbounded else BlurredEdgeTreatment.Rectangle) } ?: this

/**
 * Draws the element's inner shadow in [shape]. The shadow's offset turns back by [rotation]
 * degrees and grows with [scale], so it falls the same way on screen however the element turns.
 */
internal fun Modifier.shadowOrSkip(provider: ShadowProvider, shape: Shape, rotation: Float, scale: Float): Modifier {
    val shadow = provider.shadow ?: return this
    val turn = Math.toRadians(-rotation.toDouble())
    val x = (shadow.offset.x * cos(turn) - shadow.offset.y * sin(turn)).toFloat() * scale
    val y = (shadow.offset.x * sin(turn) + shadow.offset.y * cos(turn)).toFloat() * scale
    return then(InnerShadowElement(shadow.color, shape, shadow.blurRadius * scale, DpOffset(x, y), null))
}

/** Draws the element's image background in its shape. */
@Composable
internal fun Modifier.backgroundOrSkip(props: BaseProps): Modifier {
    val background = props.background ?: return this
    return then(ImageBackgroundElement(background, props.shape?.type?.toComposeShape() ?: RectangleShape, LocalContext.current, null))
}

/** Where the element paints a background and sits among elements that block, it takes the touches on it. */
@Composable
internal fun Modifier.blockTouchesBelowIfPainted(element: UIElement): Modifier =
    if (element.baseProps.background == null || !localBlocksTouchesBelow.current) this
    else pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent().changes.forEach { it.consume() } } }
