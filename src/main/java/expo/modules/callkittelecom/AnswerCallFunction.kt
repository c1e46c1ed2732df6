/*
 * Answers the call whose UUID string is the first argument.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager

import java.util.UUID

import kotlin.jvm.functions.Function1

class AnswerCall : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        // A non-String or malformed id throws here, before CallManager is reached.
        val uuid = UUID.fromString(args[0] as String)
        CallManager.shared.answerCall(uuid)
    }
}
