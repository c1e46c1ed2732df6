/*
 * Collects the call scope's available endpoints flow, passing each emitted list to
 * CollectAvailableEndpointsCollector for this call id.
 */
package expo.modules.callkittelecom.managers

import androidx.core.telecom.CallControlScope
import java.util.UUID

internal suspend fun collectAvailableEndpoints(
    callScope: CallControlScope,
    id: UUID,
) = callScope.availableEndpoints.collect(
    CollectAvailableEndpointsCollector(id),
)
