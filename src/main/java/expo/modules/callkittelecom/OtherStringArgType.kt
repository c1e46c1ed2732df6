/*
 * Supplies the String KType, the same type StringArgType and AnswerCallTypeProvider return.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object OtherStringArgType : Function0<KType> {
    override fun invoke() = typeOf<String>()
}
