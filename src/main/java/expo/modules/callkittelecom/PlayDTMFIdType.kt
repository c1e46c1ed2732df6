/*
 * Returns the runtime KType for String each time it is invoked.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PlayDTMFIdType : Function0<KType> {
  @OptIn(ExperimentalStdlibApi::class)
  override operator fun invoke(): KType = typeOf<String>()
}
