/*
 * Reports an outgoing call connected via CallManager, then resolves the promise with null.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.kotlin.Promise
import java.util.UUID

class ReportOutgoingCallConnectedWithPromise : Function2<Array<Any?>, Promise, Unit> {
  override operator fun invoke(args: Array<Any?>, promise: Promise) {
    CallManager.shared.reportOutgoingCallConnected(UUID.fromString(args[0] as String))
    // Not reached when the UUID string is malformed, since fromString throws first.
    promise.resolve(null)
  }
}
