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
