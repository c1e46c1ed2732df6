/*
 * Fetches this device's Firebase Cloud Messaging token, keeps the latest value in a process-wide
 * holder and reports each change to JavaScript through the event emitter. register starts an
 * asynchronous fetch whose successful result flows into updateToken, which can also be called
 * directly.
 */
package expo.modules.callkittelecom.managers

import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

import expo.modules.callkittelecom.events.CallEventEmitter
import expo.modules.callkittelecom.utils.CallKitTelecomLog

internal object VoIPPushManager {
    private const val TAG = "ExpoCallKitTelecom.VoIPPush"

    @Volatile
    var token: String? = null
        private set

    fun register() {
        val messaging = try {
            FirebaseMessaging.getInstance()
        } catch (e: IllegalStateException) {
            if (CallKitTelecomLog.enabled) {
                Log.w(TAG, "Firebase is not configured; skipping VoIP push registration")
            }
            return
        }

        messaging.token
            .addOnSuccessListener { updateToken(it) }
            .addOnFailureListener { exception ->
                if (CallKitTelecomLog.enabled) {
                    Log.e(TAG, "Failed to get FCM token: ${exception.message}", exception)
                }
            }
    }

    fun updateToken(newToken: String?) {
        val oldToken = token
        token = newToken

        // Only a change emits an event, so repeating the same token, or null after null, sends
        // nothing.
        if (oldToken != newToken) {
            if (CallKitTelecomLog.enabled) {
                Log.d(TAG, "VoIP token updated - hasToken: ${newToken != null}")
            }

            CallEventEmitter.send(
                "onVoIPPushTokenUpdated",
                mapOf(
                    "token" to newToken,
                    "type" to "FCM"
                )
            )
        }
    }
}
