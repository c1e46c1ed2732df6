/*
 * Returns whatever CallAudioManager.audioEndpoints yields, ignoring every element of the argument
 * array.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallAudioManager

import kotlin.jvm.functions.Function1

class AudioEndpoints : Function1<Array<Any?>, Any?> {
    override fun invoke(args: Array<Any?>) =
        CallAudioManager.audioEndpoints()
}
