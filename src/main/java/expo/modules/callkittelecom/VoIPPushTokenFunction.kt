/*
 * Returns a map holding VoIPPushManager's current token and a fixed "FCM" type label.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.VoIPPushManager

import kotlin.jvm.functions.Function1

class VoIPPushToken : Function1<Array<Any?>, Any?> {
    override fun invoke(args: Array<Any?>) =
        mapOf(
            "token" to VoIPPushManager.token,
            "type" to "FCM"
        )
}
