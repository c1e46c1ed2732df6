/*
 * Forwards a Boolean first argument to CallAudioManager.prepareAudioSessionForCall.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class PrepareAudioSession : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        // A missing or non-Boolean first element throws before the manager is called.
        CallAudioManager.prepareAudioSessionForCall(args[0] as Boolean)
    }
}
