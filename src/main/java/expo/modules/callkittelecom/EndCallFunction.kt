/*
 * Ends, through the shared CallManager, the call whose UUID string is the first argument.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import java.util.UUID

class EndCall : Function1<Array<Any?>, Unit> {
  override operator fun invoke(args: Array<Any?>) {
    // A non-String argument or malformed UUID throws before endCall runs.
    CallManager.shared.endCall(UUID.fromString(args[0] as String))
  }
}
