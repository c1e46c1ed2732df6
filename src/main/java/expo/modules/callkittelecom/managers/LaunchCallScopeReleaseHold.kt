/*
 * Marks the call no longer held through CallManager.setHeld.
 */
package expo.modules.callkittelecom.managers

import java.util.UUID

internal fun launchCallScopeReleaseHold(manager: CallManager, id: UUID) {
    manager.setHeld(id, false)
}
