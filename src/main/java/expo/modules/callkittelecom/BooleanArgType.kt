/*
 * Supplies the Boolean KType for a single Boolean function parameter.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object BooleanArgType : Function0<KType> {
    override fun invoke() = typeOf<Boolean>()
}
