/*
 * Starts an outgoing call from a participant map and an options map, returning whatever
 * CallManager.startOutgoingCall returns.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CallManager
import expo.modules.callkittelecom.models.CallOptions
import expo.modules.callkittelecom.models.CallParticipant

class StartOutgoingCall : Function1<Array<Any?>, Any?> {
  override operator fun invoke(args: Array<Any?>): Any? {
    val participantArg = args[0] as Map<String, Any?>
    val optionsArg = args[1] as Map<String, Any?>
    // A missing or non-Boolean hasVideo entry falls back to false, so an empty options map builds
    // CallOptions(false).
    return CallManager.shared.startOutgoingCall(
      CallParticipant.fromMap(participantArg),
      CallOptions((optionsArg["hasVideo"] as? Boolean) ?: false),
    )
  }
}
