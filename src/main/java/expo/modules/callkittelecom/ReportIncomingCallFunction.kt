/*
 * Builds an IncomingCallEvent from a map argument and reports it to CallManager's shared instance.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.callkittelecom.models.IncomingCallEvent

import kotlin.jvm.functions.Function1

class ReportIncomingCall : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        // The cast checks only that the argument is a Map; its key and value types are not
        // verified.
        @Suppress("UNCHECKED_CAST")
        val call = IncomingCallEvent.fromMap(args[0] as Map<String, Any?>)
        CallManager.shared.reportIncomingCall(call)
    }
}
