package com.selnodex.ui.internal.ui.attributes

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.util.LruCache
import androidx.compose.ui.geometry.Size
import com.selnodex.ui.SelnodexUI
import kotlin.math.max

/** Images already read, by path, so a fill drawn every frame reads its file once. */
private val decoded = LruCache<String, Bitmap>(8)

/** A plain offset in dp, x to the right and y down. */
internal data class DpOffset(val x: Float, val y: Float)

/** An image fill: the image, the paint it is drawn with, and the matrix that places it. */
internal class ComposeFill(val image: Bitmap, val paint: Paint, val matrix: Matrix)

/**
 * The variant for the current light or dark mode (dark when there is one and the mode is dark),
 * scaled to cover [size] and centred; null when the image cannot be read or the size is empty.
 */
internal fun SelnodexUI.FlowConfiguration.Asset.Composite<SelnodexUI.FlowConfiguration.Asset.Filling.Local>.toComposeFill(
    context: Context,
    size: Size,
): ComposeFill? {
    if (size.width <= 0f || size.height <= 0f) return null
    val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    val local = if (night) dark ?: light else light
    val image = decoded.get(local.path) ?: BitmapFactory.decodeFile(local.path)?.also { decoded.put(local.path, it) } ?: return null
    val scale = max(size.width / image.width, size.height / image.height)
    val matrix = Matrix().apply {
        setScale(scale, scale)
        postTranslate((size.width - image.width * scale) / 2f, (size.height - image.height * scale) / 2f)
    }
    return ComposeFill(image, Paint(Paint.FILTER_BITMAP_FLAG), matrix)
}
