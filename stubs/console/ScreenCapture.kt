// The device's screen capture, a plain stand-in (Robolectric has none): the consent answered with
// `:result ok` gives a projection; a virtual display made over an encoder's input Surface gets one
// plain frame of the screen every 33 ms of device time (stamped, as on a phone, with the uptime that
// System.nanoTime reads) until it is released, and a playback-capture
// AudioRecord hears the app's own audio (a 660 Hz tone here; the microphone hears 440 Hz).
package console

import android.app.Activity
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.WeakHashMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

@Implements(MediaProjectionManager::class)
class ShadowScreenCaptureManager {
  /** A projection for an allowed consent; the system's projection service answers yes to video and audio. */
  @Implementation
  protected fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection? {
    if (resultCode != Activity.RESULT_OK) return null
    val service = Proxy.newProxyInstance(IMediaProjection::class.java.classLoader, arrayOf(IMediaProjection::class.java)) { _, method, _ ->
      when (method.returnType) {
        Boolean::class.javaPrimitiveType -> true
        Int::class.javaPrimitiveType -> 0
        else -> null
      }
    } as IMediaProjection
    return MediaProjection(RuntimeEnvironment.getApplication(), service)
  }
}

@Implements(MediaProjection::class)
class ShadowScreenProjection {
  @Implementation
  protected fun createVirtualDisplay(
    name: String, width: Int, height: Int, dpi: Int, flags: Int, surface: Surface?,
    callback: VirtualDisplay.Callback?, handler: Handler?,
  ): VirtualDisplay {
    val display = RuntimeEnvironment.getApplication().getSystemService(DisplayManager::class.java)
      .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler)
    val main = Handler(Looper.getMainLooper())
    main.postDelayed(object : Runnable {
      override fun run() {
        if (display.display.isValid.not()) return
        display.surface?.let { ShadowSurfaceInputCodec.inputs[it] }?.queueFrame(SystemClock.uptimeNanos() / 1000, 0xff303850.toInt())
        main.postDelayed(this, 33)
      }
    }, 33)
    return display
  }
}

@Implements(AudioRecord.Builder::class)
class ShadowPlaybackCaptureBuilder {
  @RealObject
  private lateinit var builder: AudioRecord.Builder

  /** A record of the app's own audio, in the builder's format. */
  @Implementation
  protected fun buildAudioPlaybackCaptureRecord(): AudioRecord {
    val format = ReflectionHelpers.getField<AudioFormat>(builder, "mFormat")
    val size = ReflectionHelpers.getField<Int>(builder, "mBufferSizeInBytes")
    return AudioRecord(MediaRecorder.AudioSource.DEFAULT, format.sampleRate, format.channelMask, format.encoding, size)
      .also { appAudio += it }
  }

  companion object {
    val appAudio: MutableSet<AudioRecord> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))
  }
}
