package expo.modules.callkittelecom

import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Describes Map<String, Any?> with its type arguments intact, which typeOf preserves.
 */
object ReportIncomingCallTypes5 : Function0<KType> {
  @OptIn(ExperimentalStdlibApi::class)
  override operator fun invoke(): KType = typeOf<Map<String, Any?>>()
}
