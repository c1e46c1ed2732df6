/*
 * Drives the proximity sensor for an Expo module whose start, startForCall and stop functions are
 * callable from JavaScript. startSensor registers this object as listener and, where supported,
 * creates a proximity screen-off wake lock, which onSensorChanged holds or releases on each
 * near/far transition. In plain mode readings switch audio between earpiece and speaker; in call
 * mode they only emit onProximity events. stopSensor, also run on module destroy, undoes all of
 * this.
 */
package app.proximity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.tracing.Trace
import expo.modules.kotlin.events.BasicEventListener
import expo.modules.kotlin.events.EventName
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.SyncFunctionComponent
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.types.AnyType
import kotlin.math.min

class ProximityModule : Module(), SensorEventListener {
  private var sensorManager: SensorManager? = null
  private var wakeLock: PowerManager.WakeLock? = null
  private var isProximityActive = false
  private var isForCall = false
  /**
   * Null until the first reading after start, so that reading is always handled.
   */
  private var lastNear: Boolean? = null
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Posted on the main looper to return audio to the speaker after a far reading.
   */
  private val restoreSpeakerRunnable = Runnable { routeAudio(false) }

  private fun requireContext(): Context {
    return appContext.reactContext ?: throw Exceptions.ReactContextLost()
  }

  @Suppress("DEPRECATION")
  private fun releaseWakeLock() {
    wakeLock?.let {
      if (it.isHeld) it.release()
    }
    wakeLock = null
  }

  @Suppress("DEPRECATION")
  private fun routeAudio(toEarpiece: Boolean) {
    val audioManager =
      requireContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
    audioManager.mode = if (toEarpiece) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
    audioManager.isSpeakerphoneOn = !toEarpiece
  }

  @Suppress("DEPRECATION")
  private fun startSensor(forCall: Boolean) {
    // Repeated start calls are ignored until stop, so the first call's mode stays in effect.
    if (isProximityActive) return
    isForCall = forCall
    val sm = requireContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
    val sensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return

    val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as? PowerManager
    // Without wake-lock support the sensor still runs and only audio routing or events follow
    // readings.
    if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
      wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "a-chat:proximity")
    }

    sensorManager = sm
    sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    isProximityActive = true
  }

  private fun stopSensor() {
    if (!isProximityActive) return
    isProximityActive = false
    sensorManager?.unregisterListener(this)
    sensorManager = null

    handler.removeCallbacks(restoreSpeakerRunnable)
    releaseWakeLock()
    // Call mode never changes routing, so only plain mode restores the speaker here.
    if (!isForCall) routeAudio(false)

    lastNear = null
    isForCall = false
  }

  override fun definition(): ModuleDefinitionData {
    Trace.beginSection("[ExpoModulesCore] " + (javaClass.toString() + ".ModuleDefinition"))
    try {
      val builder = ModuleDefinitionBuilder(this)
      builder.Name("Proximity")

      builder.Events("onProximity")

      builder.syncFunctions["start"] = SyncFunctionComponent("start", arrayOf<AnyType>()) {
        startSensor(false)
      }

      builder.syncFunctions["startForCall"] = SyncFunctionComponent("startForCall", arrayOf<AnyType>()) {
        startSensor(true)
      }

      builder.syncFunctions["stop"] = SyncFunctionComponent("stop", arrayOf<AnyType>()) {
        stopSensor()
      }

      val destroyEvent = EventName.MODULE_DESTROY
      builder.eventListeners[destroyEvent] = BasicEventListener(destroyEvent) {
        stopSensor()
      }
      return builder.buildModule()
    } finally {
      Trace.endSection()
    }
  }

  override fun onSensorChanged(event: SensorEvent) {
    val distance = event.values.firstOrNull() ?: return
    // The threshold is the smaller of the sensor's range and 5: a range of 8 gives 5, so 3.0 is
    // near; a range of 1 gives 1, so 0 is near and 1 is far.
    val near = distance < min(event.sensor.maximumRange, 5f)

    // Only transitions pass; repeated readings with the same state are dropped.
    if (near == lastNear) return
    lastNear = near

    // Control wakeLock
    @Suppress("DEPRECATION")
    val wl = wakeLock
    if (near) {
      if (wl != null && !wl.isHeld) {
        // The timeout releases the lock even without a far reading: 14,400,000 ms (4 hours) in
        // call mode, 600,000 ms (10 minutes) otherwise.
        wl.acquire(if (isForCall) 4 * 60 * 60 * 1000L else 10 * 60 * 1000L)
      }
    } else {
      if (wl != null && wl.isHeld) {
        wl.release()
      }
    }

    if (isForCall) {
        sendEvent("onProximity", mapOf("near" to near))
    } else {
      // Clearing any pending restore first means a near reading within 300 ms of a far one keeps
      // the earpiece route.
      handler.removeCallbacks(restoreSpeakerRunnable)
      if (near) {
        routeAudio(true)
      } else {
        handler.postDelayed(restoreSpeakerRunnable, 300L)
      }
    }
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
