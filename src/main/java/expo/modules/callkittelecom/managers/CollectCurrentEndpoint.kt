/*
 * Collects the call scope's current endpoint flow, passing each endpoint to
 * CollectEndpointChangedCollector for this call id.
 */
package expo.modules.callkittelecom.managers

import androidx.core.telecom.CallControlScope
import java.util.UUID

internal suspend fun collectCurrentEndpoint(
    callScope: CallControlScope,
    id: UUID,
) = callScope.currentCallEndpoint.collect(
    CollectEndpointChangedCollector(id),
)
