/*
 * Supplies the String KType matching SelectAudioEndpoint's endpoint argument.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SelectEndpointArgType : Function0<KType> {
    override fun invoke() = typeOf<String>()
}
