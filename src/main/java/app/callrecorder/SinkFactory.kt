package app.callrecorder

import android.content.Context
import android.util.Log
import com.livekit.reactnative.LiveKitReactNative
import com.oney.WebRTCModule.WebRTCModule
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import livekit.org.webrtc.AudioTrackSink

/**
 * Attaches audio sinks that feed the rings, as java.lang.reflect proxies, to
 * LiveKit's microphone sample dispatcher and to WebRTC tracks. Each attach
 * returns a function that takes the sink off again.
 */
internal object SinkFactory {

  /** Registers a sink on LiveKit's microphone sample dispatcher. */
  fun registerAudioSink(ring: ByteRingBuffer): (() -> Unit)? {
    return try {
      val instance = LiveKitReactNative.javaClass.getField("INSTANCE").get(null)
      val dispatcher = LiveKitReactNative.javaClass
        .getMethod("getAudioRecordSamplesDispatcher")
        .invoke(instance)
        ?: throw IllegalStateException("none")

      val register = dispatcher.javaClass.getMethod("registerSink", AudioTrackSink::class.java)
      val unregister = dispatcher.javaClass.getMethod("unregisterSink", AudioTrackSink::class.java)
      val proxy = createSinkProxy(AudioTrackSink::class.java, ring)
      register.invoke(dispatcher, proxy)
      // The release closure holds the same proxy instance, so unregisterSink receives exactly what
      // was registered.
      val release: () -> Unit = { unregister.invoke(dispatcher, proxy) }
      release
    } catch (error: Throwable) {
      Log.i("CallRecorder", "No sink on the device's capture: ${error.message}")
      null
    }
  }

  /** Adds a sink to the audio track [trackId] of peer connection [pcId]. */
  fun addTrackSink(module: Any, pcId: Int, trackId: String, ring: ByteRingBuffer): (() -> Unit)? {
    // A track the module does not return yields null without a log line.
    return try {
      val track = module.javaClass
        .getMethod("getTrack", Int::class.javaPrimitiveType, String::class.java)
        .invoke(module, pcId, trackId)
        ?: return null

      val add = track.javaClass.getMethod("addSink", AudioTrackSink::class.java)
      val remove = track.javaClass.getMethod("removeSink", AudioTrackSink::class.java)
      val proxy = createSinkProxy(AudioTrackSink::class.java, ring)
      add.invoke(track, proxy)
      val release: () -> Unit = { remove.invoke(track, proxy) }
      release
    } catch (error: Throwable) {
      Log.i("CallRecorder", "No sink on track $trackId: ${error.message}")
      null
    }
  }

  /** WebRTC's native module from the given context, or null. */
  fun getWebRtcModule(context: Context?): Any? = try {
    // Any failure, including a null context, gives null rather than an exception.
    context?.javaClass?.getMethod("getNativeModule", Class::class.java)?.invoke(context, WebRTCModule::class.java)
  } catch (error: Throwable) {
    null
  }

  /** A sink proxy that writes 16-bit PCM callbacks into the ring. */
  private fun createSinkProxy(sinkInterface: Class<*>, ring: ByteRingBuffer): Any = Proxy.newProxyInstance(
    sinkInterface.classLoader,
    arrayOf(sinkInterface),
  ) { proxy, method, arguments ->
    when (method.name) {
      "onData" -> {
        // Nothing thrown while handling a callback is passed back to the caller of onData.
        try {
          val data = arguments[0] as ByteBuffer
          val bitsPerSample = arguments[1] as Int
          val sampleRate = arguments[2] as Int
          val channels = arguments[3] as Int
          val numFrames = arguments[4] as Int
          // Only 16-bit PCM with 1 to 8 channels and at least one frame is written. Other
          // callbacks are dropped.
          val validFormat = bitsPerSample == 16
          val validChannels = channels in 1..8

          if (validFormat && validChannels && numFrames > 0) {
            // The byte count is channels * frames * 2, capped at 8192 and the buffer's capacity.
            // For example, 2 channels of 480 frames give 1920 bytes, while 8 channels of 960
            // frames hit the 8192 cap.
            ring.writeBuffer(
              numFrames,
              sampleRate,
              channels + 16,
              data,
              minOf(data.capacity(), minOf(channels * numFrames * 2, 8192)),
            )
          }
        } catch (_: Throwable) {
          // Errors while handling a callback are ignored.
        }

        null
      }

      "toString" -> "CallRecorder track sink"
      "hashCode" -> System.identityHashCode(proxy)
      "equals" -> proxy === arguments?.firstOrNull()
      else -> null
    }
  }
}
