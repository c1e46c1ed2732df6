package selrora

import android.graphics.Bitmap

import androidx.media3.common.Effect

/**
 * The mask effect: where the mask (scaled to the output size) is opaque, the frame is pixelated
 * in square blocks of [size] output pixels, so those areas can no longer be made out. Clear parts
 * of the mask leave the frame as it is. Each frame is handed through [invoke].
 */
class MaskEffect(private val mask: Bitmap, size: Float) : Effect, (Bitmap) -> Bitmap {
  private val block = size.toInt().coerceAtLeast(1)

  override fun invoke(frame: Bitmap): Bitmap {
    val width = frame.width
    val height = frame.height
    val pixels = IntArray(width * height)
    frame.getPixels(pixels, 0, width, 0, 0, width, height)
    val maskPixels = IntArray(width * height)
    val scaled = if (mask.width == width && mask.height == height) mask else Bitmap.createScaledBitmap(mask, width, height, false)
    scaled.getPixels(maskPixels, 0, width, 0, 0, width, height)

    for (top in 0 until height step block) {
      for (left in 0 until width step block) {
        val bottom = minOf(top + block, height)
        val right = minOf(left + block, width)
        // Only blocks that the mask touches are averaged and written.
        var touched = false
        var r = 0L; var g = 0L; var b = 0L; var a = 0L
        for (y in top until bottom) for (x in left until right) {
          val p = pixels[y * width + x]
          if ((maskPixels[y * width + x] ushr 24) >= 128) touched = true
          a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
        }
        if (!touched) continue
        val n = (bottom - top) * (right - left)
        val average = ((a / n).toInt() shl 24) or ((r / n).toInt() shl 16) or ((g / n).toInt() shl 8) or (b / n).toInt()
        for (y in top until bottom) for (x in left until right) {
          if ((maskPixels[y * width + x] ushr 24) >= 128) pixels[y * width + x] = average
        }
      }
    }
    val out = frame.copy(Bitmap.Config.ARGB_8888, true)
    out.setPixels(pixels, 0, width, 0, 0, width, height)
    return out
  }
}
