/*
 * Supplies the String KType, matching the UUID string argument AnswerCall reads.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object AnswerCallTypeProvider : Function0<KType> {
    override fun invoke() = typeOf<String>()
}
