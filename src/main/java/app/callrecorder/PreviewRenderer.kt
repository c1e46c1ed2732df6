package app.callrecorder

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.view.Surface

/**
 * Draws the call's own picture onto the video encoder's surface: the peer's latest frame filling
 * the picture (when [PictureSpec.peerVideo]) and the local one in a corner, mirrored when asked.
 */
class PreviewRenderer(private val surface: Surface, private val width: Int, private val height: Int) {
  fun render(spec: PictureSpec, peer: FrameTextureUploader?, local: FrameTextureUploader?) {
    val canvas = surface.lockCanvas(null)
    try {
      canvas.drawColor(Color.BLACK)
      peer?.latest?.takeIf { spec.peerVideo }?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), null) }
      local?.latest?.let { frame ->
        val box = Rect(width * 2 / 3, height * 2 / 3, width - 16, height - 16)
        canvas.save()
        if (spec.mirrorLocal) canvas.concat(Matrix().apply { postScale(-1f, 1f, box.exactCenterX(), box.exactCenterY()) })
        canvas.drawBitmap(frame, null, box, null)
        canvas.restore()
      }
    } finally {
      surface.unlockCanvasAndPost(canvas)
    }
  }

  companion object {
    /** The picture needs WebRTC's video classes, which this build has only when the call runtime does. */
    fun isSupported(): Boolean = WebRtcVideoApi.getOrCreate() != null
  }
}
