/*
 * Receives each new list of available audio endpoints for one call and forwards it to
 * CallAudioManager, logging the list size when logging is enabled.
 */
package expo.modules.callkittelecom.managers

import android.util.Log
import androidx.core.telecom.CallEndpointCompat
import expo.modules.callkittelecom.store.CallStore
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

internal class CollectAvailableEndpointsCollector(
    private val id: UUID,
) : FlowCollector<List<CallEndpointCompat>> {
    override suspend fun emit(value: List<CallEndpointCompat>) {
        // Lists that arrive after the session has left CallStore are dropped without logging or
        // forwarding.
        CallStore.session(id) ?: return
        if (CallKitTelecomLog.enabled) {
            Log.d(
                "ExpoCallKitTelecom.Call",
                "Available endpoints changed - id: $id, count: ${value.size}",
            )
        }
        CallAudioManager.onAvailableEndpointsChanged(value)
    }
}
