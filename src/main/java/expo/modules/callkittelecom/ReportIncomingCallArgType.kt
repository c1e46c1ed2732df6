/*
 * Returns the runtime KType for a map of String keys to nullable values.
 */
package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object ReportIncomingCallArgType : Function0<KType> {
  @OptIn(ExperimentalStdlibApi::class)
  override operator fun invoke(): KType = typeOf<Map<String, Any?>>()
}
