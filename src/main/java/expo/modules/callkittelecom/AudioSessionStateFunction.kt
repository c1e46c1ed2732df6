/*
 * Returns CallAudioManager's current audio session state; the argument array is never read.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class AudioSessionState : Function1<Array<Any?>, Any?> {
    override fun invoke(args: Array<Any?>) =
        CallAudioManager.getAudioSessionState()
}
