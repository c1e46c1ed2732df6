/*
 * Passes the first argument, cast to String, to CallAudioManager to select that audio endpoint.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class SelectAudioEndpoint : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        CallAudioManager.selectAudioEndpoint(args[0] as String)
    }
}
