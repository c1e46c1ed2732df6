/*
 * Parses a UUID string argument and resolves the promise with
 * CallManager.fulfillIncomingCallConnected's result.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.kotlin.Promise
import java.util.UUID

class FulfillIncomingCallConnectedWithPromise : Function2<Array<Any?>, Promise, Unit> {
  override operator fun invoke(args: Array<Any?>, promise: Promise) {
    // A bad UUID string throws before resolve is reached.
    promise.resolve(CallManager.shared.fulfillIncomingCallConnected(UUID.fromString(args[0] as String)))
  }
}
