/*
 * Asks CallAudioManager to restore the audio session; nothing is taken from the argument array.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class RestoreAudioSession : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        CallAudioManager.restoreAudioSession()
    }
}
