package expo.modules.callkittelecom

import expo.modules.kotlin.Promise

import expo.modules.callkittelecom.managers.CallManager

import java.util.UUID

import kotlin.jvm.functions.Function2

/**
 * Two-argument variant that takes a Promise. Only a parsed UUID reaches answerCall.
 */
class AnswerCallWithPromise : Function2<Array<Any?>, Promise, Unit> {
    override fun invoke(args: Array<Any?>, promise: Promise) {
        // The id is the first argument; the promise settles once the call is answered.
        val uuid = UUID.fromString(args[0] as String)
        // Reached only if the string parsed as a UUID. Malformed text throws
        // IllegalArgumentException first.
        CallManager.shared.answerCall(uuid)
        promise.resolve(null)
    }
}
