package expo.modules.callkittelecom.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import expo.modules.callkittelecom.models.CallSessionStatus
import expo.modules.callkittelecom.store.CallStore

/** What a call can capture: the permissions for sound and picture, and whether a live call sends video. */
object CaptureSessionManager {
  private var context: Context? = null

  fun init(context: Context) {
    this.context = context.applicationContext
  }

  fun getCaptureSessionState(): Map<String, Any?> {
    fun granted(permission: String) =
      context?.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    val live = setOf(CallSessionStatus.CONNECTED, CallSessionStatus.HELD)
    return mapOf(
      "microphoneAllowed" to granted(Manifest.permission.RECORD_AUDIO),
      "cameraAllowed" to granted(Manifest.permission.CAMERA),
      "capturingVideo" to CallStore.all().any { it.hasVideo && it.status in live },
    )
  }
}
