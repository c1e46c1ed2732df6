/*
 * Attaches a frame sink to a WebRTC video track and detaches it again. attach finds the track
 * reflectively through the module's getTrack and wraps a new FrameTextureUploader in a proxy of
 * the sink interface. It then adds that proxy to the track. stop removes the proxy, then releases
 * the uploader.
 */
package app.callrecorder

import android.util.Log
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Attaches a reflective `VideoSink` proxy to a libwebrtc `VideoTrack` and hands
 * each frame to a [FrameTextureUploader].
 */
internal class VideoSinkTap private constructor(
  val trackId: String,
  val sink: FrameTextureUploader,
  private val release: () -> Unit,
) {
  /**
   * Once stop has run, later calls return early.
   */
  @Volatile
  private var active = true

  /** Removes the sink from the track, then releases the uploader. */
  fun stop() {
    if (!active) return

    active = false

    try {
      release()
    } catch (error: Throwable) {
      Log.i("CallRecorder", "A video sink could not be taken off: ${error.message}")
    }

    // The uploader is released even when taking the sink off the track failed.
    sink.release()
  }

  companion object {
    /**
     * The proxy handler sends each onFrame's first argument to the uploader; other interface
     * methods return null.
     */
    private val dispatchFrame = { sink: FrameTextureUploader, proxy: Any, method: Method, arguments: Array<out Any>? ->
      when (method.name) {
        "onFrame" -> {
          val frame = arguments?.firstOrNull()
          if (frame != null) sink.importFrame(frame)
          null
        }

        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === arguments?.firstOrNull()
        "toString" -> "CallRecorder video sink"
        else -> null
      }
    }

    fun attach(webRtcModule: Any, pcId: Int, trackId: String): VideoSinkTap? {
      val api = WebRtcVideoApi.getOrCreate() ?: return null

      return try {
        val track = webRtcModule.javaClass
          .getMethod("getTrack", Int::class.javaPrimitiveType, String::class.java)
          .invoke(webRtcModule, pcId, trackId)
          ?: return null

        // A track that is not a video track gives null before any uploader is made.
        if (!api.videoTrackClass.isInstance(track)) return null

        val uploader = FrameTextureUploader()
        val frameSink = Proxy.newProxyInstance(
          api.videoSinkClass.classLoader,
          arrayOf(api.videoSinkClass),
        ) { proxy, method, arguments ->
          dispatchFrame(uploader, proxy, method, arguments)
        }

        api.addSinkMethod.invoke(track, frameSink)

        // pcId 3 and track "abc" give the trackId "3:abc".
        VideoSinkTap(
          trackId = "$pcId:$trackId",
          sink = uploader,
          release = { api.removeSinkMethod.invoke(track, frameSink) },
        )
      } catch (error: Throwable) {
        // Any reflective failure, including one from addSink, gives null.
        Log.i("CallRecorder", "No video sink on track $trackId: ${error.message}")
        null
      }
    }
  }
}
