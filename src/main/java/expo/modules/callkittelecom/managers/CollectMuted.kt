/*
 * Collects the call scope's mute flow, handing each value to CollectMutedCollector for this id.
 */
package expo.modules.callkittelecom.managers

import androidx.core.telecom.CallControlScope
import java.util.UUID

internal suspend fun collectMuted(callScope: CallControlScope, id: UUID) =
    callScope.isMuted.collect(
        CollectMutedCollector(id),
    )
