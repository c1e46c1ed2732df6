/*
 * Modifier element that passes an inner shadow's colour, shape, blur radius, offset and optional
 * gate alpha to an InnerShadowNode, which it creates once and then updates in place.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.unit.Dp
import com.selnodex.ui.internal.ui.attributes.DpOffset

internal data class InnerShadowElement(
    private val color: Color,
    private val shape: Shape,
    private val blurRadius: Dp,
    private val offset: DpOffset,
    private val gateAlpha: State<Float>?
) : ModifierNodeElement<InnerShadowNode>() {

    override fun create() = InnerShadowNode(color, shape, blurRadius, offset, gateAlpha)

    /**
     * Copies all five values onto the existing node, which reads them again on its next draw.
     */
    override fun update(node: InnerShadowNode) {
        node.color = color
        node.shape = shape
        node.blurRadius = blurRadius
        node.offset = offset
        node.gateAlpha = gateAlpha
    }
}
