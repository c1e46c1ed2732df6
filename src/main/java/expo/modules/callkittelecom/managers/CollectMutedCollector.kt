/*
 * Copies the platform's mute state into the stored session for one call. Each differing value
 * updates CallStore, sets the microphone mute through CallAudioManager and sends an
 * onSetMutedAction event through CallEventEmitter, in that order.
 */
package expo.modules.callkittelecom.managers

import android.util.Log
import expo.modules.callkittelecom.events.CallEventEmitter
import expo.modules.callkittelecom.models.CallSession
import expo.modules.callkittelecom.store.CallStore
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

internal class CollectMutedCollector(private val id: UUID) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val session: CallSession = CallStore.session(id) ?: return

        // Values equal to the stored state are skipped, so once updateMuted records true, a second
        // true emission sends no event.
        if (session.isMuted != value) {
            if (CallKitTelecomLog.enabled) Log.d(
                "ExpoCallKitTelecom.Call",
                "Mute state changed - id: $id, isMuted: $value",
            )
            CallStore.updateMuted(id, value)
            CallAudioManager.setMicrophoneMute(value)
            CallEventEmitter.send("onSetMutedAction", mapOf("id" to id.toString(), "isMuted" to value))
        }
    }
}
