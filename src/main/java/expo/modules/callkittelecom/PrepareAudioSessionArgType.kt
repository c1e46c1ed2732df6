/*
 * Supplies the Boolean KType matching PrepareAudioSession's first argument.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PrepareAudioSessionArgType : Function0<KType> {
    override fun invoke() = typeOf<Boolean>()
}
