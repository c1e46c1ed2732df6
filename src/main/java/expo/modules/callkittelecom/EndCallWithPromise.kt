/*
 * Ends the call named by a UUID string argument, then resolves the promise with null.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.kotlin.Promise
import java.util.UUID

class EndCallWithPromise : Function2<Array<Any?>, Promise, Unit> {
  override operator fun invoke(args: Array<Any?>, promise: Promise) {
    CallManager.shared.endCall(UUID.fromString(args[0] as String))
    // Reached only after endCall returns, so a malformed UUID leaves the promise unresolved.
    promise.resolve(null)
  }
}
