/*
 * Reports a call ended, passing the parsed UUID and a CallEndedReason to the shared CallManager.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.callkittelecom.models.CallEndedReason
import java.util.UUID

class ReportCallEnded : Function1<Array<Any?>, Unit> {
  override operator fun invoke(args: Array<Any?>) {
    // Both arguments are converted before the call, so a bad UUID or reason string fails first.
    CallManager.shared.reportCallEnded(UUID.fromString(args[0] as String), CallEndedReason.fromValue(args[1] as String))
  }
}
