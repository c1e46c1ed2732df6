/*
 * Runs an ongoing call as a foreground service, showing an ongoing-call notification while the
 * call lasts. start packs the call id and caller name into an intent; onStartCommand reads them
 * back, builds the notification and tries up to three sets of foreground service types. A missing
 * or unparseable call id makes the service stop at once. stop ends the service, and onDestroy then
 * takes the notification down.
 */
package expo.modules.callkittelecom.services

import android.Manifest
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import expo.modules.callkittelecom.managers.CallNotificationManager
import expo.modules.callkittelecom.utils.CallKitTelecomLog

import java.util.UUID

/**
 * Holds an active call in the foreground.
 *
 * The fullest set of foreground service types (phone call, microphone, camera) that the granted
 * permissions allow is tried first, then a smaller one after any refusal, and finally the phone-call
 * type alone. If none is accepted, the service stops itself.
 */
class CallForegroundService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A string that isn't a valid UUID becomes null through runCatching, so it is handled exactly
    // like a missing extra.
    val callId = intent?.getStringExtra(EXTRA_CALL_ID)
      ?.let { runCatching { UUID.fromString(it) }.getOrNull() }

    if (callId == null) {
      stopSelf()

      // Every path returns START_NOT_STICKY, so the system does not recreate the service after
      // killing it.
      return START_NOT_STICKY
    }

    val name = intent?.getStringExtra(EXTRA_NAME)
    val notification = CallNotificationManager.ongoingNotification(this, callId, name, System.currentTimeMillis())

    // Each type helper returns 0 below its API level. On API 29, for example, the microphone and
    // camera helpers add nothing, so all three attempts pass only the phone-call type.
    var types = phoneCallType()

    if (granted(Manifest.permission.RECORD_AUDIO)) {
      types = types or microphoneType()
    }

    // The attempts run in order from most to fewest types: camera added when granted, then
    // microphone only if granted, then phone call alone.
    if (enter(notification, if (granted(Manifest.permission.CAMERA)) types or cameraType() else types)) {
      return START_NOT_STICKY
    }

    if (enter(notification, types)) {
      return START_NOT_STICKY
    }

    if (enter(notification, phoneCallType())) {
      return START_NOT_STICKY
    }

    stopSelf()

    return START_NOT_STICKY
  }

  override fun onDestroy() {
    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)

    super.onDestroy()
  }

  private fun enter(notification: Notification, types: Int): Boolean = try {
    ServiceCompat.startForeground(this, 8400, notification, types)

    if (CallKitTelecomLog.enabled) Log.d(TAG, "In the foreground - types: $types")

    true
  } catch (error: Exception) {
    if (CallKitTelecomLog.enabled) Log.e(TAG, "Could not enter the foreground - types: $types, error: ${error.message}")

    false
  }

  private fun granted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

  companion object {
    private const val TAG = "ExpoCallKitTelecom.Service"

    private const val EXTRA_CALL_ID = "callId"

    private const val EXTRA_NAME = "name"

    private fun phoneCallType(): Int = when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
      else -> 0
    }

    private fun microphoneType(): Int = when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
      else -> 0
    }

    private fun cameraType(): Int = when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
      else -> 0
    }

    /**
     * Best-effort: a failure to start is logged, not thrown.
     */
    fun start(context: Context, callId: UUID, name: String?) {
      // A null name is still stored and comes back as null in onStartCommand.
      val intent = Intent(context, CallForegroundService::class.java)
        .putExtra(EXTRA_CALL_ID, callId.toString())
        .putExtra(EXTRA_NAME, name)

      try {
        // On API 26 and later, the started service must call startForeground promptly;
        // onStartCommand does that or stops itself.
        ContextCompat.startForegroundService(context, intent)
      } catch (error: Exception) {
        if (CallKitTelecomLog.enabled) Log.e(TAG, "Could not start - error: ${error.message}")
      }
    }

    fun stop(context: Context) {
      try {
        // Stopping the service runs onDestroy, and STOP_FOREGROUND_REMOVE there removes the
        // ongoing notification.
        context.stopService(Intent(context, CallForegroundService::class.java))
      } catch (error: Exception) {
        if (CallKitTelecomLog.enabled) Log.e(TAG, "Could not stop - error: ${error.message}")
      }
    }
  }
}
