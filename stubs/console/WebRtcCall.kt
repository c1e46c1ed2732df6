// The call runtime of LiveKit / WebRTC, a plain stand-in (the engine is not rebuilt): a call that
// `:webrtc on [nocontroller]` starts and `:webrtc off` ends, with the tracks `:webrtc track PCID ID
// audio|video [WIDTHxHEIGHT]` gives it. Every 10 ms of device time, from the call's start, it runs
// the audio processing controller's render pre-processor on the other side's sound (a 300 Hz tone)
// and its capture post-processor on the microphone's (440 Hz), each while it reports itself enabled,
// and feeds the samples dispatcher's sinks with the microphone's sound and each audio track's sinks
// with its own tone; every 33 ms each video track's sinks get a plain I420 frame of the track's
// colour.
package console

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.livekit.reactnative.AudioRecordSamplesDispatcher
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.processing.CallAudioProcessingController
import com.oney.WebRTCModule.WebRTCModule
import java.nio.ByteBuffer
import java.nio.ByteOrder
import livekit.org.webrtc.AudioTrack
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoTrack

class WebRtcCall(private val module: WebRTCModule, offersController: Boolean) {
  private val handler = Handler(Looper.getMainLooper())
  private val dispatcher = AudioRecordSamplesDispatcher()
  private val controller = if (offersController) CallAudioProcessingController() else null
  private val sizes = mutableMapOf<VideoTrack, Pair<Int, Int>>()
  private var blocks = 0L
  private val tick = object : Runnable {
    override fun run() {
      val time = blocks * 10
      controller?.getRenderPreProcessor()?.takeIf { it.isEnabled() }?.processAudio(1, FRAMES, floats(300.0, time))
      controller?.getCapturePostProcessor()?.takeIf { it.isEnabled() }?.processAudio(1, FRAMES, floats(440.0, time))
      dispatcher.sinks.forEach { it.onData(pcm(440.0, time), 16, RATE, 1, FRAMES, SystemClock.elapsedRealtime()) }
      module.tracks.values.filterIsInstance<AudioTrack>().forEachIndexed { i, track ->
        track.sinks.forEach { it.onData(pcm(520.0 + 80 * i, time), 16, RATE, 1, FRAMES, SystemClock.elapsedRealtime()) }
      }
      if (time / 33 != (time + 10) / 33) {
        module.tracks.values.filterIsInstance<VideoTrack>().forEachIndexed { i, track ->
          val (width, height) = sizes.getValue(track)
          val frame = VideoFrame(PlainI420Buffer(width, height, 60 + 40 * (i % 4), 90 + 50 * (i % 3), 200 - 30 * (i % 5)), 0)
          track.sinks.forEach { it.onFrame(frame) }
        }
      }
      blocks++
      handler.postDelayed(this, 10)
    }
  }

  init {
    LiveKitReactNative.audioProcessingController = controller
    LiveKitReactNative.audioRecordSamplesDispatcher = dispatcher
    handler.post(tick)
  }

  /** Gives the call a track of [kind] ("audio" or "video", [width] × [height]). */
  fun addTrack(pcId: Int, id: String, kind: String, width: Int, height: Int) {
    module.tracks[pcId to id] = when (kind) {
      "audio" -> AudioTrack()
      "video" -> VideoTrack().also { sizes[it] = width to height }
      else -> throw IllegalArgumentException("A track is audio or video, not '$kind'")
    }
  }

  fun end() {
    handler.removeCallbacks(tick)
    LiveKitReactNative.audioProcessingController = null
    LiveKitReactNative.audioRecordSamplesDispatcher = null
    module.tracks.clear()
  }

  private companion object {
    const val RATE = 48_000
    /** One 10 ms block. */
    const val FRAMES = 480

    fun sample(frequency: Double, timeMs: Long, i: Int) = Math.sin(2 * Math.PI * frequency * (timeMs * RATE / 1000 + i) / RATE) * 8000

    /** A block of floats on the 16-bit scale, as WebRTC's processors get them. */
    fun floats(frequency: Double, timeMs: Long): ByteBuffer = ByteBuffer.allocate(FRAMES * 4).order(ByteOrder.LITTLE_ENDIAN).apply {
      for (i in 0 until FRAMES) putFloat(sample(frequency, timeMs, i).toFloat())
      rewind()
    }

    /** A block of 16-bit samples, as the sinks get them. */
    fun pcm(frequency: Double, timeMs: Long): ByteBuffer = ByteBuffer.allocate(FRAMES * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
      for (i in 0 until FRAMES) putShort(sample(frequency, timeMs, i).toInt().toShort())
      rewind()
    }
  }
}

/** An I420 picture of one colour (its [y], [u] and [v]), [width] × [height]. */
private class PlainI420Buffer(private val width: Int, private val height: Int, y: Int, u: Int, v: Int) : VideoFrame.I420Buffer {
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
