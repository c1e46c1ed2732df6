/*
 * Passes the call's parsed UUID and the Boolean second argument to CallManager.setHeld.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import java.util.UUID

class SetHeld : Function1<Array<Any?>, Unit> {
  override operator fun invoke(args: Array<Any?>) {
    CallManager.shared.setHeld(UUID.fromString(args[0] as String), args[1] as Boolean)
  }
}
