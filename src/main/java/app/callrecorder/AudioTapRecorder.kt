package app.callrecorder

import android.util.Log
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.processing.AudioProcessingController
import com.livekit.reactnative.audio.processing.AudioProcessorInterface
import com.livekit.reactnative.audio.processing.AuthedAudioProcessorInterface
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

/**
 * Taps WebRTC's audio through LiveKit's audio processing controller: the render
 * pre-processor feeds the remote ring and the capture post-processor feeds the
 * optional local ring. The processors found in place keep being called.
 *
 * The controller and its processor seams are reached reflectively.
 */
internal class AudioTapRecorder(
  private val remote: ByteRingBuffer,
  private val local: ByteRingBuffer?,
) {
  private var renderTap: AudioProcessorTap? = null
  private var captureTap: AudioProcessorTap? = null
  private var controller: Any? = null

  /** False when the controller or its processor seams cannot be found. */
  @Synchronized
  fun start(): Boolean {
    // When locate() fails nothing has been taken over yet, so there is nothing to restore.
    val located = locate() ?: return false
    controller = located.controller

    return try {
      renderTap = located.render.install(pipeBlock(remote))
      // Without a local ring the capture seam is left as it was found.
      captureTap = local?.let { ring -> located.capture.install(pipeBlock(ring)) }
      true
    } catch (error: Throwable) {
      Log.w("CallRecorder", "The WebRTC audio tap could not be put in", error)
      // Puts back whichever seam was already taken over, so a failed start leaves the controller
      // as it was found.
      stop()
      false
    }
  }

  /** Restores the controller exactly as it was found. */
  @Synchronized
  fun stop() {
    // Each seam is restored on its own, so a failure on one still lets the other be put back.
    listOf(renderTap, captureTap).forEach { tap ->
      try {
        tap?.restore()
      } catch (error: Throwable) {
        Log.w("CallRecorder", "A WebRTC audio processor could not be put back", error)
      }
    }
    renderTap = null
    captureTap = null
    controller = null
  }

  /** Stops the local audio source immediately, then restores WebRTC. */
  @Synchronized
  fun stopLocalTap() {
    // The producer is stopped before its processor is put back.
    local?.setEnabled(false)
    captureTap?.let { restoreTap(it) }
    // Cleared so a later stop() no longer touches this seam.
    captureTap = null
  }

  @Synchronized
  fun stopRemoteTap() {
    // The producer is stopped before its processor is put back.
    remote.setEnabled(false)
    renderTap?.let { restoreTap(it) }
    renderTap = null
  }

  private fun restoreTap(tap: AudioProcessorTap) {
    try {
      tap.restore()
    } catch (error: Throwable) {
      Log.w("CallRecorder", "A WebRTC audio processor could not be put back", error)
    }
  }

  /**
   * A processing block is taken as 10 ms, so frames * 100 is its sample rate.
   * The byte count is clamped to the buffer's capacity.
   */
  private fun pipeBlock(ring: ByteRingBuffer): (Int, ByteBuffer) -> Unit = { frames, buffer ->
    ring.writeBuffer(
      frames,
      frames * 100,
      0,
      buffer,
      minOf(buffer.capacity(), minOf(frames * 4, 8192)),
    )
  }

  private class TapPair(
    val controller: Any,
    val render: AudioProcessorTap,
    val capture: AudioProcessorTap,
  )

  /**
   * One WebRTC audio-processor seam -- the render pre-processor or the capture
   * post-processor -- taken over on the audio processing controller.
   */
  private class AudioProcessorTap(
    private val target: Any,
    private val getter: Method,
    private val setter: Method,
    private val face: Class<*>,
  ) {
    private var previous: Any? = null
    private var proxy: Any? = null

    fun install(sink: (Int, ByteBuffer) -> Unit): AudioProcessorTap {
      val current = getter.invoke(target)
      previous = current
      // Refuses to wrap an authenticated processor. The exception reaches start(), which restores
      // and returns false. When the SDK has no such class, nothing is refused.
      check(processorClass?.isInstance(current) != true) {
        "An authenticated processor is in place"
      }
      // The proxy keeps the processor it replaced and passes each hook on to it, so installing the
      // tap keeps the existing processing.
      val created = Proxy.newProxyInstance(
        face.classLoader,
        arrayOf(face),
      ) { proxy, method, arguments ->
        dispatch(proxy, method, arguments, current, sink)
      }
      setter.invoke(target, created)
      proxy = created
      return this
    }

    fun restore() {
      // The old processor is put back only while this proxy is still installed, so a processor set
      // afterwards by other code is not overwritten.
      if (getter.invoke(target) === proxy) setter.invoke(target, previous)
      proxy = null
      previous = null
    }

    private fun dispatch(
      proxy: Any,
      method: Method,
      arguments: Array<out Any>?,
      current: Any?,
      sink: (Int, ByteBuffer) -> Unit,
    ): Any? {
      val args = arguments ?: emptyArray<Any>()
      // isEnabled always answers true, so the controller keeps calling processAudio.
      return when (method.name) {
        "isEnabled" -> true
        "getName" -> "a-chat-call-recorder"
        // Processor hooks are passed on to the processor found in place.
        "resetAudioProcessing",
        "initializeAudioProcessing" -> {
          invokeCurrent(current, method, args)
          null
        }

        // The processor found in place runs first, while it reports itself enabled, then the block
        // goes to the sink.
        "processAudio" -> {
          if ((current as? AudioProcessorInterface)?.isEnabled() != false) invokeCurrent(current, method, args)

          try {
            // Frames and buffer are taken by position. A failed cast lands in the catch below and
            // that block is skipped.
            val frames = args[1] as Int
            val buffer = args[2] as ByteBuffer
            sink(frames, buffer)
          } catch (_: Throwable) {
            // Errors from the sink are ignored.
          }

          null
        }

        "toString" -> "CallRecorder audio tap"
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args.firstOrNull()
        else -> null
      }
    }

    private fun invokeCurrent(
      current: Any?,
      method: Method,
      args: Array<out Any>,
    ) {
      // When no processor was found in place, only the sink runs.
      try {
        current?.let { processor ->
          method.invoke(processor, *args)
        }
      } catch (_: Throwable) {
        // A failing previous processor does not stop the tap.
      }
    }
  }

  companion object {
    /** Null when the SDK has no authenticated processor interface. */
    private val processorClass: Class<*>? = runCatching {
      AuthedAudioProcessorInterface::class.java
    }.getOrNull()

    fun available(): Boolean = locate() != null

    private fun locate(): TapPair? = try {
      // LiveKitReactNative is a Kotlin object, and its INSTANCE field is the receiver for the
      // reflective call. Any failure here makes locate() return null, so available() reports
      // false.
      val instance = LiveKitReactNative.javaClass.getField("INSTANCE").get(null)
      val controller = LiveKitReactNative.javaClass
        .getMethod("getAudioProcessingController")
        .invoke(instance)
        ?: throw IllegalStateException("none")

      val render = AudioProcessorTap(
        target = controller,
        getter = AudioProcessingController::class.java.getMethod("getRenderPreProcessor"),
        setter = AudioProcessingController::class.java
          .getMethod("setRenderPreProcessor", AudioProcessorInterface::class.java),
        face = AudioProcessorInterface::class.java,
      )

      val capture = AudioProcessorTap(
        target = controller,
        getter = AudioProcessingController::class.java.getMethod("getCapturePostProcessor"),
        setter = AudioProcessingController::class.java
          .getMethod("setCapturePostProcessor", AudioProcessorInterface::class.java),
        face = AudioProcessorInterface::class.java,
      )

      TapPair(controller, render, capture)
    } catch (error: Throwable) {
      null
    }
  }
}
