/*
 * Clears CallEventEmitter's sender by setting it to null when invoked.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.events.CallEventEmitter

class ClearSenderOnDestroy : Function0<Unit> {
    override fun invoke() {
        CallEventEmitter.setSender(null)
    }
}
