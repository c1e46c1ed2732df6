/*
 * Forwards a Boolean first argument to CallAudioManager.setAudioSessionPortOverride; non-Boolean
 * input throws ClassCastException.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class SetPortOverride : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        CallAudioManager.setAudioSessionPortOverride(args[0] as Boolean)
    }
}
