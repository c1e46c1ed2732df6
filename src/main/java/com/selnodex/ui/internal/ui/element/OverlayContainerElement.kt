/*
 * Lays out a main element with background items drawn beneath it and overlay items drawn above it,
 * all sized against the main element's measured size. The composable emits children in a fixed
 * order (backgrounds, then main, then overlays), and the measure policy relies on that order to
 * find each child by index. Main is measured first with the incoming constraints. Its width and
 * height become the container's size and the bounds that each background and overlay is measured
 * and aligned within. Each item's layout-relevant props are resolved once per composition and
 * shared by the overflow-anchor setup and the constraint calculation, so both read the same width
 * and height specs.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import com.selnodex.internal.utils.InternalSelnodexApi
import com.selnodex.ui.internal.ui.backgroundOrSkip
import com.selnodex.ui.internal.ui.blockTouchesBelowIfPainted
import com.selnodex.ui.internal.ui.blurOrSkip
import com.selnodex.ui.internal.ui.captureExpand
import com.selnodex.ui.internal.ui.localBlocksTouchesBelow
import com.selnodex.ui.internal.ui.rememberBlurProvider
import com.selnodex.ui.internal.ui.rememberBoxProvider
import com.selnodex.ui.internal.ui.rememberRotationProvider
import com.selnodex.ui.internal.ui.rememberScaleProvider
import com.selnodex.ui.internal.ui.rememberShadowProvider
import com.selnodex.ui.internal.ui.shadowOrSkip
import com.selnodex.ui.internal.ui.sideDimensionOrSkip
import com.selnodex.ui.internal.ui.attributes.DimSpec
import com.selnodex.ui.internal.ui.attributes.localOverflowAnchorHorizontal
import com.selnodex.ui.internal.ui.attributes.localOverflowAnchorVertical
import com.selnodex.ui.internal.ui.attributes.toComposeAlignment
import com.selnodex.ui.internal.ui.attributes.toComposeHorizontalAlignment
import com.selnodex.ui.internal.ui.attributes.toComposeShape
import com.selnodex.ui.internal.ui.attributes.toComposeVerticalAlignment

/**
 * The main element alone decides the container's size. With both lists empty, the layout holds
 * only main, placed at the origin and at its own measured size.
 */
@InternalSelnodexApi
class OverlayContainerElement(
    internal val main: UIElement,
    internal val overlays: List<OverlayItem> = emptyList(),
    internal val backgrounds: List<OverlayItem> = emptyList(),
    override val baseProps: BaseProps,
) : UIElement {

    @Composable
    private fun provideOverflowAnchors(
        item: OverlayItem,
        props: BaseProps,
        body: @Composable () -> Unit,
    ) {
        // Anchors are published only on axes where alignedConstraints bounds the item by main's
        // size: width when it is FillMax or absent, height only when it is FillMax. For example,
        // an item with no specs gets a horizontal anchor but no vertical one, because its height
        // is measured unbounded.
        val anchors = buildList<ProvidedValue<*>> {
            if (props.widthSpec is DimSpec.FillMax || props.widthSpec == null) {
                add(localOverflowAnchorHorizontal provides item.align.toComposeHorizontalAlignment())
            }
            if (props.heightSpec is DimSpec.FillMax) {
                add(localOverflowAnchorVertical provides item.align.toComposeVerticalAlignment())
            }
        }
        // With no anchors, the body runs unwrapped, so any anchor values provided by an enclosing
        // scope stay in effect for this item.
        if (anchors.isEmpty()) body() else CompositionLocalProvider(*anchors.toTypedArray(), content = body)
    }

    /**
     * Both prop lists are built in the same order as backgrounds and overlays. The measure policy
     * indexes them by item position, so their sizes must match those lists.
     */
    override fun toComposable(
        dispatch: (Any) -> Unit,
        modifier: Modifier,
    ): @Composable () -> Unit = {
        val backgroundProps = backgrounds.map { it.content.layoutRelevantPropsResolved() }
        val overlayProps = overlays.map { it.content.layoutRelevantPropsResolved() }

        Layout(
            content = {
                backgrounds.forEachIndexed { bgIndex, bg ->
                    Box {
                        // Each background is wrapped in its own Box, so it is a single measurable
                        // in the Layout regardless of how many nodes its content emits.
                        CompositionLocalProvider(localBlocksTouchesBelow provides true) {
                            provideOverflowAnchors(bg, backgroundProps[bgIndex]) {
                                bg.content.render(dispatch)
                            }
                        }
                    }
                }
                val shadowProvider = rememberShadowProvider(main.baseProps)
                val rotation = rememberRotationProvider(main.baseProps).rotation.value
                val scale = rememberScaleProvider(main.baseProps).scale.value
                val shape = main.baseProps.shape?.type?.toComposeShape() ?: RectangleShape
                val boxProvider = rememberBoxProvider(main.baseProps)
                val blurProvider = rememberBlurProvider(main.baseProps)
                main.toComposable(
                    dispatch,
                    Modifier
                        .sideDimensionOrSkip(main.baseProps.widthSpec, null, boxProvider)
                        .sideDimensionOrSkip(main.baseProps.heightSpec, null, boxProvider)
                        .blurOrSkip(blurProvider, shadowProvider.captureExpand)
                        .shadowOrSkip(shadowProvider, shape, rotation = rotation, scale = scale)
                        .backgroundOrSkip(main.baseProps)
                        .blockTouchesBelowIfPainted(main),
                )()
                overlays.forEachIndexed { overlayIndex, overlay ->
                    Box {
                        // Overlays get the same Box wrapping and touch-blocking local as
                        // backgrounds. The only difference is their position after main in
                        // emission order.
                        CompositionLocalProvider(localBlocksTouchesBelow provides true) {
                            provideOverflowAnchors(overlay, overlayProps[overlayIndex]) {
                                overlay.content.render(dispatch)
                            }
                        }
                    }
                }
            },
            modifier = modifier,
            measurePolicy = object : MeasurePolicy {
                // Main sits right after the backgrounds. For example, with 2 backgrounds, main is
                // at index 2 and the first overlay is at index 3.
                private val mainIndex: Int get() = backgrounds.size

                /**
                 * Width: FillMax takes the main child's width, a missing width spec is capped
                 * at it, any other width is unbounded.
                 * Height: FillMax takes the main child's height, anything else is unbounded.
                 */
                private fun alignedConstraints(maxW: Int, maxH: Int, childProps: BaseProps): Constraints {
                    val ws = childProps.widthSpec
                    val hs = childProps.heightSpec
                    val minW = if (ws is DimSpec.FillMax) maxW else 0
                    // Example with maxW = 300: FillMax gives a width range of 300..300, a null
                    // spec gives 0..300, and any other spec gives 0..Infinity. In the last case
                    // the child can end up wider than main.
                    val maxWC = if (ws is DimSpec.FillMax || ws == null) maxW else Constraints.Infinity
                    val minH = if (hs is DimSpec.FillMax) maxH else 0
                    // Unlike width, a missing height spec is not capped, so such a child may be
                    // taller than main.
                    val maxHC = if (hs is DimSpec.FillMax) maxH else Constraints.Infinity
                    return Constraints(minW, maxWC, minH, maxHC)
                }

                /** Measures the child and returns it with its aligned offset. */
                private fun Measurable.placeAndOffset(item: OverlayItem,
                                                      maxW: Int, maxH: Int,
                                                      outerDir: LayoutDirection,
                                                      childProps: BaseProps): Pair<Placeable, IntOffset> {
                    // The offset centres, starts or ends the child within main's box, as its
                    // alignment dictates, and takes the outer layout direction into account. For
                    // example, centring a 100-wide child in a 300-wide main gives x = 100. A
                    // 400-wide child gives x = -50, so it overflows evenly on both sides.
                    val p = measure(alignedConstraints(maxW, maxH, childProps))
                    val pos = item.align.toComposeAlignment()
                        .align(IntSize(p.width, p.height), IntSize(maxW, maxH), outerDir)
                    return p to pos
                }

                override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
                    val dir = this.layoutDirection
                    val mainMeasurable = measurables[mainIndex]
                    // Main gets the incoming constraints unchanged, so its size already satisfies
                    // them. That makes it valid to report w and h as the container's own size.
                    val mainPlaceable = mainMeasurable.measure(constraints)
                    val w = mainPlaceable.width
                    val h = mainPlaceable.height
                    // Backgrounds and overlays must be measured after main because their
                    // constraints and offsets depend on w and h.
                    val bgPlaced = backgrounds.mapIndexed { bgInd, bg ->
                        measurables[bgInd].placeAndOffset(bg, w, h, dir, backgroundProps[bgInd])
                    }
                    // Overlay measurables are offset past main. If content emitted the children in
                    // any other order, these indices would measure the wrong children.
                    val ovPlaced = overlays.mapIndexed { ovInd, ov ->
                        measurables[mainIndex + 1 + ovInd].placeAndOffset(ov, w, h, dir, overlayProps[ovInd])
                    }
                    // Placement order sets drawing order: backgrounds first, main at the origin,
                    // then overlays last, so overlays draw on top.
                    return layout(w, h) {
                        bgPlaced.forEach { (p, pos) -> p.place(pos) }
                        mainPlaceable.place(0, 0)
                        ovPlaced.forEach { (p, pos) -> p.place(pos) }
                    }
                }

                // Intrinsic sizes come from the main child only. Backgrounds and overlays are positioned, not sized.
                override fun IntrinsicMeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int =
                    measurables[mainIndex].minIntrinsicWidth(height)

                override fun IntrinsicMeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
                    measurables[mainIndex].minIntrinsicHeight(width)

                override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Int): Int =
                    measurables[mainIndex].maxIntrinsicWidth(height)

                override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Int): Int =
                    measurables[mainIndex].maxIntrinsicHeight(width)
            }
        )
    }
}
