/*
 * Handles a disconnect reported for a call: it logs the DisconnectCause code when logging is
 * enabled, then calls CallManager.finishCall with fixed arguments.
 */
package expo.modules.callkittelecom.managers

import android.telecom.DisconnectCause
import android.util.Log
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import java.util.UUID

internal fun launchCallScopeOnDisconnect(manager: CallManager, id: UUID, cause: DisconnectCause) {
    if (CallKitTelecomLog.enabled) Log.d(
        "ExpoCallKitTelecom.Call",
        "Call onDisconnect - id: $id, cause: ${cause.code}",
    )
    manager.finishCall(id, true, null, false)
}
