/*
 * Marks the call held through CallManager.setHeld.
 */
package expo.modules.callkittelecom.managers

import java.util.UUID

internal fun launchCallScopeHold(manager: CallManager, id: UUID) {
    manager.setHeld(id, true)
}
