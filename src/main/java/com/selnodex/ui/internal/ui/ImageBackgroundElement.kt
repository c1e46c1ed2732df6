/*
 * Modifier element that hands a local composite background, its clip shape, a context and an
 * optional alpha state to an ImageBackgroundNode, which it creates once and refreshes afterwards.
 */
package com.selnodex.ui.internal.ui

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import com.selnodex.ui.SelnodexUI

internal data class ImageBackgroundElement(
    private val background: SelnodexUI.FlowConfiguration.Asset.Composite<SelnodexUI.FlowConfiguration.Asset.Filling.Local>,
    private val shape: Shape,
    private val context: Context,
    private val alpha: State<Float>?,
) : ModifierNodeElement<ImageBackgroundNode>() {

    override fun create() = ImageBackgroundNode(background, shape, context, alpha)

    /**
     * Overwrites every node field so a reused node draws with the latest arguments rather than the
     * ones it was created with.
     */
    override fun update(node: ImageBackgroundNode) {
        node.background = background
        node.shape = shape
        node.context = context
        node.alpha = alpha
    }
}
