/*
 * Returns the first stored session converted to a map, or null when firstSession yields null.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.store.CallStore

import kotlin.jvm.functions.Function1

class FirstCallSession : Function1<Array<Any?>, Any?> {
    override fun invoke(args: Array<Any?>) =
        CallStore.firstSession()?.toMap()
}
