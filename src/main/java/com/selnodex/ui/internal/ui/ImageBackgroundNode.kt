/*
 * Draw node that paints a bitmap fill behind its content, clipped to a shape and faded by an
 * optional alpha state. On each draw it turns the background into a fill for the current size.
 * Unless the shape is RectangleShape, it clips the canvas to the shape's outline. It then draws
 * the bitmap through the fill's matrix and paint, and finally draws the content on top.
 */
package com.selnodex.ui.internal.ui

import android.content.Context
import android.graphics.Paint
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalDensity
import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.ui.attributes.toComposeFill

internal class ImageBackgroundNode(
    background: SelnodexUI.FlowConfiguration.Asset.Composite<SelnodexUI.FlowConfiguration.Asset.Filling.Local>,
    shape: Shape,
    context: Context,
    alpha: State<Float>?,
) : Modifier.Node(), DrawModifierNode, CompositionLocalConsumerModifierNode {

    /**
     * Reused scratch paint for partial visibility, so fading does not alter the fill's own paint.
     */
    private val gatedPaint = Paint()

    var background: SelnodexUI.FlowConfiguration.Asset.Composite<SelnodexUI.FlowConfiguration.Asset.Filling.Local> =
        background
    var shape: Shape = shape
    var context: Context = context
    var alpha: State<Float>? = alpha

    override fun ContentDrawScope.draw() {
        // A missing alpha state counts as fully visible; at zero or below, the background is
        // skipped and only the content is drawn.
        val visibility = alpha?.value ?: 1f
        if (visibility <= 0f) {
            drawContent()
            return
        }
        // When no fill is produced, nothing is painted behind the content, but the content is
        // still drawn.
        val fill = background.toComposeFill(context, size)
        if (fill != null) {
            val density = currentValueOf(LocalDensity)
            val canvas = drawContext.canvas
            // This save is paired with the restore after the bitmap draw, so the clip does not
            // reach the content drawn afterwards.
            canvas.save()
            // RectangleShape skips clipping; any other shape has its outline copied into a path,
            // and the canvas is clipped to that path.
            if (shape != RectangleShape) {
                val shoePath = Path()
                val outline = shape.createOutline(size, layoutDirection, density)
                if (outline is Outline.Rectangle) {
                    shoePath.addRect(outline.rect)
                } else if (outline is Outline.Rounded) {
                    shoePath.addRoundRect(outline.roundRect)
                } else if (outline is Outline.Generic) {
                    shoePath.addPath(outline.path)
                }
                canvas.clipPath(shoePath)
            }
            val imagePaint = if (visibility >= 1f) fill.paint else {
                gatedPaint.set(fill.paint)
                // Scales the copied paint's alpha by visibility, for example 255 at visibility 0.4
                // becomes 102.
                gatedPaint.alpha = (gatedPaint.alpha * visibility).toInt()
                gatedPaint
            }
            canvas.nativeCanvas.drawBitmap(fill.image, fill.matrix, imagePaint)
            canvas.restore()
        }
        drawContent()
    }
}
