/*
 * Waits timeoutMs, then ends a call that has not connected as UNANSWERED through CallManager,
 * stopping the dialtone first; it returns early if the session is gone or already connected.
 */
package expo.modules.callkittelecom.managers

import android.util.Log
import expo.modules.callkittelecom.models.CallEndedReason
import expo.modules.callkittelecom.models.CallSession
import expo.modules.callkittelecom.models.CallSessionStatus
import expo.modules.callkittelecom.store.CallStore
import expo.modules.callkittelecom.utils.CallKitTelecomLog
import kotlinx.coroutines.delay
import java.util.UUID

internal suspend fun startCallTimeoutJob(
    timeoutMs: Long,
    id: UUID,
    manager: CallManager,
) {
    // delay is cancellable, so cancelling this coroutine before timeoutMs passes skips the whole
    // check.
    delay(timeoutMs)
    val session: CallSession = CallStore.session(id) ?: return
    // Only CONNECTED survives the timeout; any other status counts as unanswered.
    if (session.status == CallSessionStatus.CONNECTED) return
    if (CallKitTelecomLog.enabled) Log.d("ExpoCallKitTelecom.Call", "Call timeout expired - id: $id")
    DialtonePlayer.stop()
    manager.reportCallEnded(id, CallEndedReason.UNANSWERED)
}
