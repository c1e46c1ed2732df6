/*
 * Supplies the Boolean KType matching SetPortOverride's single Boolean argument.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PortOverrideArgType : Function0<KType> {
    override fun invoke() = typeOf<Boolean>()
}
