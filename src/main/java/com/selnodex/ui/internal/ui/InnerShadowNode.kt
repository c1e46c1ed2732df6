/*
 * Draw node that paints an inner shadow over its content inside a shape. After the content is
 * drawn, it fills an offscreen layer with the shadow colour and erases a blurred copy of the
 * outline shifted by the offset. It then keeps only the pixels inside the unshifted outline, so
 * colour survives along the outline's inner rim, thickest on the side opposite the offset. The
 * optional gate alpha fades the whole layer, and the blur filter is cached by its pixel radius
 * across draws.
 */
package com.selnodex.ui.internal.ui

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selnodex.ui.internal.ui.attributes.DpOffset

internal class InnerShadowNode(
    color: Color,
    shape: Shape,
    blurRadius: Dp,
    offset: DpOffset,
    gateAlpha: State<Float>?
) : Modifier.Node(), DrawModifierNode, CompositionLocalConsumerModifierNode {

    var color: Color = color
    var shape: Shape = shape
    var blurRadius: Dp = blurRadius
    var offset: DpOffset = offset
    var gateAlpha: State<Float>? = gateAlpha

    private val shadowPaint = Paint()
    private val gateLayerPaint = Paint()
    /**
     * DST_OUT erases destination pixels wherever the drawn path has coverage; the blur mask
     * softens the erased edge.
     */
    private val cutoutPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    /**
     * DST_IN keeps destination pixels only where the outline covers them, trimming the shadow to
     * the shape.
     */
    private val clipPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    private val outlinePath: Path = Path()

    /**
     * NaN never equals any float, so the first draw always builds the mask filter.
     */
    private var cachedBlurPx = Float.NaN
    private var cachedMaskFilter: BlurMaskFilter? = null

    /**
     * Rewinds dst before adding the outline so earlier paths don't accumulate; both path draws
     * reuse the same outlinePath.
     */
    private fun Outline.toNativePath(dst: android.graphics.Path): android.graphics.Path {
        dst.rewind()
        when (this) {
            is Outline.Rectangle -> dst.addRect(
                rect.left, rect.top, rect.right, rect.bottom, android.graphics.Path.Direction.CW
            )
            is Outline.Rounded -> {
                val rr = roundRect
                dst.addRoundRect(
                    rr.left, rr.top, rr.right, rr.bottom,
                    floatArrayOf(
                        rr.topLeftCornerRadius.x, rr.topLeftCornerRadius.y,
                        rr.topRightCornerRadius.x, rr.topRightCornerRadius.y,
                        rr.bottomRightCornerRadius.x, rr.bottomRightCornerRadius.y,
                        rr.bottomLeftCornerRadius.x, rr.bottomLeftCornerRadius.y
                    ),
                    android.graphics.Path.Direction.CW
                )
            }
            is Outline.Generic -> dst.set(path.asAndroidPath())
        }
        return dst
    }

    override fun ContentDrawScope.draw() {
        drawContent()

        val w = size.width.toInt()
        val h = size.height.toInt()
        // Sizes are truncated, so a width of 0.7 becomes 0 and the shadow is skipped; the content
        // has already been drawn.
        if (w <= 0 || h <= 0) return

        val visibility = gateAlpha?.value ?: 1f
        if (visibility <= 0f) return

        val density = currentValueOf(LocalDensity)
        // The blur radius is in dp, while the offset components are plain numbers converted as dp.
        val blurPx = with(density) { blurRadius.toPx() }
        val offXPx = with(density) { offset.x.dp.toPx() }
        val offYPx = with(density) { offset.y.dp.toPx() }

        if (cachedBlurPx != blurPx) {
            cachedBlurPx = blurPx
            // A zero or negative radius gives no mask filter, so the cutout has a hard edge.
            cachedMaskFilter = if (blurPx > 0f) BlurMaskFilter(blurPx, BlurMaskFilter.Blur.NORMAL) else null
        }

        shadowPaint.color = color.toArgb()
        cutoutPaint.maskFilter = cachedMaskFilter

        val outline = shape.createOutline(size, layoutDirection, density)
        val native = drawContext.canvas.nativeCanvas
        // Fill a layer with the shadow colour, punch out the blurred and offset shape,
        // then keep only the part that lies inside the outline.
        native.saveLayer(null, if (visibility >= 1f) null else gateLayerPaint.also { it.alpha = (255 * visibility).toInt() })
        native.drawPaint(shadowPaint)
        native.save()
        // The translation is confined by save and restore, so only the cutout shifts and the
        // trimming pass below uses the unshifted outline.
        native.translate(offXPx, offYPx)
        native.drawPath(outline.toNativePath(outlinePath), cutoutPaint)
        native.restore()
        native.drawPath(outline.toNativePath(outlinePath), clipPaint)
        // Pops the saveLayer, compositing the finished shadow over the content.
        native.restore()
    }
}
