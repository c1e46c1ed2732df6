/*
 * Reports to the shared CallManager that the outgoing call with this UUID string connected.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import java.util.UUID

class ReportOutgoingCallConnected : Function1<Array<Any?>, Unit> {
  override operator fun invoke(args: Array<Any?>) {
    CallManager.shared.reportOutgoingCallConnected(UUID.fromString(args[0] as String))
  }
}
