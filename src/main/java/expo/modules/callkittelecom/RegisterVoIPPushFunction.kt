/*
 * Starts VoIP push registration through VoIPPushManager; the argument array is never read.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.VoIPPushManager

import kotlin.jvm.functions.Function1

class RegisterVoIPPush : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        VoIPPushManager.register()
    }
}
