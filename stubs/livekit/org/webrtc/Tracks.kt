// Stand-in for LiveKit's WebRTC tracks and video frames (livekit.org.webrtc, not served): the members
// the call recorder calls, some by reflection. A track hands what the call gives it to its sinks.
package livekit.org.webrtc

import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

class AudioTrack {
  val sinks = CopyOnWriteArrayList<AudioTrackSink>()

  fun addSink(sink: AudioTrackSink) {
    sinks += sink
  }

  fun removeSink(sink: AudioTrackSink) {
    sinks -= sink
  }
}

interface VideoSink {
  fun onFrame(frame: VideoFrame)
}

class VideoTrack {
  val sinks = CopyOnWriteArrayList<VideoSink>()

  fun addSink(sink: VideoSink) {
    sinks += sink
  }

  fun removeSink(sink: VideoSink) {
    sinks -= sink
  }
}

class VideoFrame(private val buffer: Buffer, private val rotation: Int) {
  fun getBuffer(): Buffer = buffer

  fun getRotation(): Int = rotation

  interface Buffer {
    fun toI420(): I420Buffer?
    fun release()
  }

  interface I420Buffer : Buffer {
    fun getWidth(): Int
    fun getHeight(): Int
    fun getDataY(): ByteBuffer
    fun getDataU(): ByteBuffer
    fun getDataV(): ByteBuffer
    fun getStrideY(): Int
    fun getStrideU(): Int
    fun getStrideV(): Int
  }
}

/** An I420 picture of one colour (its [y], [u] and [v]), [width] × [height]. */
class JavaI420Buffer(private val width: Int, private val height: Int, y: Int, u: Int, v: Int) : VideoFrame.I420Buffer {
  private val dataY = ByteBuffer.wrap(ByteArray(width * height) { y.toByte() })
  private val dataU = ByteBuffer.wrap(ByteArray((width + 1) / 2 * ((height + 1) / 2)) { u.toByte() })
  private val dataV = ByteBuffer.wrap(ByteArray((width + 1) / 2 * ((height + 1) / 2)) { v.toByte() })

  override fun toI420() = this
  override fun release() {}
  override fun getWidth() = width
  override fun getHeight() = height
  override fun getDataY(): ByteBuffer = dataY
  override fun getDataU(): ByteBuffer = dataU
  override fun getDataV(): ByteBuffer = dataV
  override fun getStrideY() = width
  override fun getStrideU() = (width + 1) / 2
  override fun getStrideV() = (width + 1) / 2
}
