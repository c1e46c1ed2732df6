/*
 * Outcome of fulfilling a call: its UUID, or a timeout.
 */
package expo.modules.callkittelecom.managers

import java.util.UUID

internal sealed interface FulfillResult {
    data class Fulfilled(val callId: UUID) : FulfillResult

    data object TimedOut : FulfillResult
}
