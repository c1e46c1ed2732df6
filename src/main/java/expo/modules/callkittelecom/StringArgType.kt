/*
 * Supplies the String KType for a single String function parameter.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object StringArgType : Function0<KType> {
    override fun invoke() = typeOf<String>()
}
