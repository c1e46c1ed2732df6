/*
 * Builds an IncomingCallEvent from a map argument, reports it to CallManager, then resolves the
 * promise with null.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.callkittelecom.models.IncomingCallEvent
import expo.modules.kotlin.Promise

class ReportIncomingCallWithPromise : Function2<Array<Any?>, Promise, Unit> {
  override operator fun invoke(args: Array<Any?>, promise: Promise) {
    // The cast checks only that the argument is a Map, not its entry types.
    val eventMap = args[0] as Map<String, Any?>
    CallManager.shared.reportIncomingCall(IncomingCallEvent.fromMap(eventMap))
    // Reached only after reportIncomingCall returns.
    promise.resolve(null)
  }
}
