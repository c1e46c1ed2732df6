/*
 * Receives each change of the active audio endpoint for one call, logs its type and name when
 * enabled, and forwards it to CallAudioManager.
 */
package expo.modules.callkittelecom.managers

import android.util.Log
import androidx.core.telecom.CallEndpointCompat
import expo.modules.callkittelecom.store.CallStore
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

internal class CollectEndpointChangedCollector(private val id: UUID) : FlowCollector<CallEndpointCompat> {
    override suspend fun emit(compat: CallEndpointCompat) {
        // Changes for a call that CallStore no longer holds are ignored entirely.
        CallStore.session(id) ?: return
        if (CallKitTelecomLog.enabled) Log.d(
            "ExpoCallKitTelecom.Call",
            "Endpoint changed - id: $id, type: ${compat.type}, name: ${compat.name}",
        )
        CallAudioManager.onEndpointChanged(compat)
    }
}
