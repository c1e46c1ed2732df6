package expo.modules.callkittelecom.services

import expo.modules.callkittelecom.models.CallEndedReason

/**
 * A "call ended" push.
 *
 * @property serverCallId Server-owned call id.
 * @property reason Server-reported reason the call ended.
 */
internal data class CallEndedPush(val serverCallId: String, val reason: CallEndedReason)
