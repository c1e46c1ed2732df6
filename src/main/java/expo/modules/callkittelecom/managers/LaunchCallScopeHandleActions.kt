/*
 * Forwards a call's actions and control scope to CallManager.handleCallActions for that id.
 */
package expo.modules.callkittelecom.managers

import androidx.core.telecom.CallControlScope
import java.util.UUID

internal suspend fun launchCallScopeHandleActions(
    manager: CallManager,
    id: UUID,
    actions: CallManager.CallActions,
    scope: CallControlScope,
) = manager.handleCallActions(id, actions, scope)
