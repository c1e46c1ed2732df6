// Stand-in for the video effects of Media3's media3-effect, which no registry here serves: the
// members the app calls, each doing its work on a frame as a Bitmap (the real ones are GL shader
// programs). A frame effect is a function from frame to frame; the stand-in transformer hands each
// decoded frame through the effects in order.
package androidx.media3.effect

import android.graphics.Bitmap
import androidx.media3.common.Effect
import com.google.common.collect.ImmutableList
import kotlin.math.roundToInt

/** Scales the frame to [width]×[height]; the app asks for LAYOUT_STRETCH_TO_FIT only. */
class Presentation private constructor(private val width: Int, private val height: Int) : Effect, (Bitmap) -> Bitmap {
  override fun invoke(frame: Bitmap): Bitmap = resample(frame, width, height) { x, y ->
    (x * frame.width / width) to (y * frame.height / height)
  }

  companion object {
    const val LAYOUT_STRETCH_TO_FIT = 2

    @JvmStatic
    fun createForWidthAndHeight(width: Int, height: Int, layout: Int): Presentation {
      require(layout == LAYOUT_STRETCH_TO_FIT) { "Only LAYOUT_STRETCH_TO_FIT is supported" }
      return Presentation(width, height)
    }
  }
}

/** Keeps the part of the frame between the given edges, in normalized device coordinates (-1..1, y up). */
class Crop(private val left: Float, private val right: Float, private val bottom: Float, private val top: Float) : Effect, (Bitmap) -> Bitmap {
  override fun invoke(frame: Bitmap): Bitmap {
    val x0 = ((left + 1) / 2 * frame.width).roundToInt()
    val y0 = ((1 - top) / 2 * frame.height).roundToInt()
    val width = ((right - left) / 2 * frame.width).roundToInt().coerceAtLeast(1)
    val height = ((top - bottom) / 2 * frame.height).roundToInt().coerceAtLeast(1)
    return resample(frame, width, height) { x, y -> (x0 + x) to (y0 + y) }
  }
}

/** Mirrors by negative scales and turns counter-clockwise by quarter turns. */
class ScaleAndRotateTransformation private constructor(private val scaleX: Float, private val scaleY: Float, private val degrees: Float) : Effect, (Bitmap) -> Bitmap {
  override fun invoke(frame: Bitmap): Bitmap {
    val w = frame.width
    val h = frame.height
    val mirrored = if (scaleX >= 0 && scaleY >= 0) frame else resample(frame, w, h) { x, y ->
      (if (scaleX < 0) w - 1 - x else x) to (if (scaleY < 0) h - 1 - y else y)
    }
    return when (((degrees / 90).roundToInt() % 4 + 4) % 4) {
      1 -> resample(mirrored, h, w) { x, y -> (w - 1 - y) to x }
      2 -> resample(mirrored, w, h) { x, y -> (w - 1 - x) to (h - 1 - y) }
      3 -> resample(mirrored, h, w) { x, y -> y to (h - 1 - x) }
      else -> mirrored
    }
  }

  class Builder {
    private var scaleX = 1f
    private var scaleY = 1f
    private var degrees = 0f

    fun setScale(scaleX: Float, scaleY: Float) = apply { this.scaleX = scaleX; this.scaleY = scaleY }
    fun setRotationDegrees(degrees: Float) = apply { this.degrees = degrees }
    fun build() = ScaleAndRotateTransformation(scaleX, scaleY, degrees)
  }
}

/** Keeps at most [targetFrameRate] frames a second; the transformer asks [keeps] for each frame time. */
class FrameDropEffect private constructor(private val targetFrameRate: Float) : Effect {
  private var nextUs = Long.MIN_VALUE

  fun keeps(timeUs: Long): Boolean {
    if (nextUs != Long.MIN_VALUE && timeUs < nextUs) return false
    nextUs = maxOf(timeUs, if (nextUs == Long.MIN_VALUE) timeUs else nextUs) + (1_000_000 / targetFrameRate).toLong()
    return true
  }

  companion object {
    @JvmStatic
    fun createDefaultFrameDropEffect(targetFrameRate: Float) = FrameDropEffect(targetFrameRate)
  }
}

abstract class TextureOverlay

/** An image drawn over every frame, centred. */
class BitmapOverlay private constructor(val bitmap: Bitmap) : TextureOverlay() {
  companion object {
    @JvmStatic
    fun createStaticBitmapOverlay(overlayBitmap: Bitmap) = BitmapOverlay(overlayBitmap)
  }
}

/** Blends its overlays over the frame by their alpha. */
class OverlayEffect(private val overlays: ImmutableList<TextureOverlay>) : Effect, (Bitmap) -> Bitmap {
  override fun invoke(frame: Bitmap): Bitmap {
    val w = frame.width
    val h = frame.height
    val pixels = IntArray(w * h).also { frame.getPixels(it, 0, w, 0, 0, w, h) }
    for (overlay in overlays) {
      val image = (overlay as BitmapOverlay).bitmap
      val ow = image.width
      val oh = image.height
      val top = IntArray(ow * oh).also { image.getPixels(it, 0, ow, 0, 0, ow, oh) }
      val dx = (w - ow) / 2
      val dy = (h - oh) / 2
      for (y in 0 until oh) for (x in 0 until ow) {
        val tx = x + dx
        val ty = y + dy
        if (tx !in 0 until w || ty !in 0 until h) continue
        pixels[ty * w + tx] = blend(top[y * ow + x], pixels[ty * w + tx])
      }
    }
    return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
  }

  private fun blend(over: Int, under: Int): Int {
    val a = over ushr 24
    fun channel(shift: Int) = (((over shr shift) and 0xff) * a + ((under shr shift) and 0xff) * (255 - a)) / 255
    return (0xff shl 24) or (channel(16) shl 16) or (channel(8) shl 8) or channel(0)
  }
}

/** A new width×height frame whose pixel (x, y) is the source pixel that [source] names. */
internal inline fun resample(frame: Bitmap, width: Int, height: Int, source: (Int, Int) -> Pair<Int, Int>): Bitmap {
  val w = frame.width
  val h = frame.height
  val from = IntArray(w * h).also { frame.getPixels(it, 0, w, 0, 0, w, h) }
  val to = IntArray(width * height)
  for (y in 0 until height) for (x in 0 until width) {
    val (sx, sy) = source(x, y)
    to[y * width + x] = from[sy.coerceIn(0, h - 1) * w + sx.coerceIn(0, w - 1)]
  }
  return Bitmap.createBitmap(to, width, height, Bitmap.Config.ARGB_8888)
}
