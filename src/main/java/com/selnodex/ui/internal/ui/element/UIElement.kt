package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.selnodex.ui.SelnodexUI.FlowConfiguration.Asset
import com.selnodex.ui.internal.ui.attributes.DimSpec
import com.selnodex.ui.internal.ui.attributes.DpOffset
import com.selnodex.ui.internal.ui.attributes.ItemAlignment
import com.selnodex.ui.internal.ui.attributes.ShapeType

/** A piece of a flow screen, with the properties every element has. */
interface UIElement {
    val baseProps: BaseProps

    /** The element as a composable; [dispatch] takes the messages its actions send. */
    fun toComposable(dispatch: (Any) -> Unit, modifier: Modifier = Modifier): @Composable () -> Unit
}

@Composable
internal fun UIElement.render(dispatch: (Any) -> Unit) = toComposable(dispatch)()

/** The properties that decide how the element is measured in its container. */
internal fun UIElement.layoutRelevantPropsResolved(): BaseProps = baseProps

/** An element's size, outline, image background, inner shadow, blur and transform. */
data class BaseProps internal constructor(
    internal val widthSpec: DimSpec? = null,
    internal val heightSpec: DimSpec? = null,
    internal val shape: ShapeProps? = null,
    internal val background: Asset.Composite<Asset.Filling.Local>? = null,
    internal val shadow: ShadowProps? = null,
    internal val blurRadius: Dp? = null,
    internal val rotation: Float = 0f,
    internal val scale: Float = 1f,
)

internal data class ShapeProps(val type: ShapeType?)

internal data class ShadowProps(val color: Color, val blurRadius: Dp, val offset: DpOffset)

/** An element laid over or under another, placed by [align]. */
data class OverlayItem internal constructor(val content: UIElement, internal val align: ItemAlignment)
