/*
 * Passes the second argument's digit string to CallManager.playDTMF for the call whose UUID is the
 * first.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import java.util.UUID

class PlayDTMF : Function1<Array<Any?>, Unit> {
  override operator fun invoke(args: Array<Any?>) {
    CallManager.shared.playDTMF(UUID.fromString(args[0] as String), args[1] as String)
  }
}
