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
import bj.t_2
import ej.c_2
import ej.d_2
import ej.e_2
import expo.modules.kotlin.exception.m_2
import h6.a_2
import kotlin.math.min
import rl.n_2
import Zi.f_2

class ProximityModule : c_2(), SensorEventListener {
  private var sensorManager: SensorManager? = null
  private var wakeLock: PowerManager.WakeLock? = null
  private var isProximityActive = false
  private var isForCall = false
  private var lastNear: Boolean? = null
  private val handler = Handler(Looper.getMainLooper())
  private val restoreSpeakerRunnable = Runnable { routeAudio(false) }

  private fun requireContext(): Context {
    return appContext.C() ?: throw m_2()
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
    // Repeat starts are ignored, even with a different forCall; stop first to switch mode.
    if (isProximityActive) return
    isForCall = forCall
    val sm = requireContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
    val sensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) ?: return

    val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as? PowerManager
    // Without support the sensor still runs, just with no wake lock.
    if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
      wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "a-chat:proximity")
    }

    sensorManager = sm
    sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    // Set only after registering; with no proximity sensor, start returns silently and stays
    // inactive.
    isProximityActive = true
  }

  private fun stopSensor() {
    if (!isProximityActive) return
    isProximityActive = false
    sensorManager?.unregisterListener(this)
    sensorManager = null

    handler.removeCallbacks(restoreSpeakerRunnable)
    releaseWakeLock()
    if (!isForCall) routeAudio(false)

    // Cleared so the first reading after the next start always counts as a change.
    lastNear = null
    isForCall = false
  }

  override fun definition(): e_2 {
    a_2.c("[ExpoModulesCore] " + (javaClass.toString() + ".ModuleDefinition"))
    try {
      val builder = d_2(this)
      builder.r("Proximity")

      builder.d("onProximity")

      builder.k()["start"] = t_2("start", arrayOf<oj.b_2>()) {
        startSensor(false)
      }

      builder.k()["startForCall"] = t_2("startForCall", arrayOf<oj.b_2>()) {
        startSensor(true)
      }

      builder.k()["stop"] = t_2("stop", arrayOf<oj.b_2>()) {
        stopSensor()
      }

      val destroyEvent = f_2.MODULE_DESTROY
      builder.v()[destroyEvent] = Zi.a_2(destroyEvent) {
        stopSensor()
      }
      return builder.t()
    } finally {
      a_2.f()
    }
  }

  override fun onSensorChanged(event: SensorEvent) {
    val distance = n_2.d0(event.values) ?: return
    // Threshold is maximumRange capped at 5: range 8 makes distance 3 near; range 1 makes only
    // readings below 1 near.
    val near = distance < min(event.sensor.maximumRange, 5f)

    if (near == lastNear) return
    lastNear = near

    // Control wakeLock
    @Suppress("DEPRECATION")
    val wl = wakeLock
    if (near) {
      if (wl != null && !wl.isHeld) {
        // Timeouts bound the lock if no far reading arrives: 14,400,000 ms (4 h) for calls,
        // 600,000 ms (10 min) otherwise.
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
      // Earpiece switches at once; the speaker returns only after 300 ms of far, and any new
      // change cancels the pending restore.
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
