/*
 * Parses the first argument as a UUID and returns CallManager.fulfillIncomingCallConnected's
 * result unchanged.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import java.util.UUID

class FulfillIncomingCallConnected : Function1<Array<Any?>, Any?> {
  override operator fun invoke(args: Array<Any?>): Any? = CallManager.shared.fulfillIncomingCallConnected(
    UUID.fromString(args[0] as String),
  )
}
