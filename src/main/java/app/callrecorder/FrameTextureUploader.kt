/*
 * importFrame reflectively asks the frame for its I420 buffer, converts it pixel by pixel into a
 * new ARGB bitmap, rotates it upright and publishes it in latest; release only clears latest.
 */
package app.callrecorder

import android.graphics.Bitmap
import java.nio.ByteBuffer

/**
 * Takes the frames of a WebRTC video track (through [WebRtcVideoApi]) and keeps the latest one as
 * an upright ARGB bitmap for [PreviewRenderer]. The frame's I420 copy is released at once, so the
 * track's own frame is not kept.
 */
class FrameTextureUploader {
  @Volatile var latest: Bitmap? = null
    private set

  fun importFrame(frame: Any) {
    // Without WebRTC's classes, or without an I420 buffer, the frame is dropped.
    val api = WebRtcVideoApi.getOrCreate() ?: return
    val i420 = api.toI420Method.invoke(api.bufferGetter.invoke(frame)) ?: return
    try {
      val width = api.widthGetter.invoke(i420) as Int
      val height = api.heightGetter.invoke(i420) as Int
      val y = api.dataYGetter.invoke(i420) as ByteBuffer
      val u = api.dataUGetter.invoke(i420) as ByteBuffer
      val v = api.dataVGetter.invoke(i420) as ByteBuffer
      val strideY = api.strideYGetter.invoke(i420) as Int
      val strideU = api.strideUGetter.invoke(i420) as Int
      val strideV = api.strideVGetter.invoke(i420) as Int
      val pixels = IntArray(width * height)
      for (row in 0 until height) {
        for (col in 0 until width) {
          val luma = (y.get(row * strideY + col).toInt() and 0xff) - 16
          // The chroma planes are half size each way: row 5, column 7 reads chroma at row 2,
          // column 3.
          val cb = (u.get((row / 2) * strideU + col / 2).toInt() and 0xff) - 128
          val cr = (v.get((row / 2) * strideV + col / 2).toInt() and 0xff) - 128
          // Video-range BT.601: luma 235 with neutral chroma gives 1.164 × 219 ≈ 254.9, truncated
          // to 254.
          val r = (1.164f * luma + 1.596f * cr).toInt().coerceIn(0, 255)
          val g = (1.164f * luma - 0.392f * cb - 0.813f * cr).toInt().coerceIn(0, 255)
          val b = (1.164f * luma + 2.017f * cb).toInt().coerceIn(0, 255)
          pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
        }
      }
      val rotation = api.rotationGetter.invoke(frame) as Int
      val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
      // postRotate turns clockwise by the frame's degrees; 90 or 270 swaps width and height.
      latest = if (rotation == 0) bitmap else {
        val matrix = android.graphics.Matrix().apply { postRotate(rotation.toFloat()) }
        Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
      }
    } finally {
      // The I420 copy is released even when conversion throws.
      api.releaseMethod.invoke(i420)
    }
  }

  fun release() {
    latest = null
  }
}
