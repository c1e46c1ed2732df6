/*
 * Reports CaptureSessionManager's capture session state as it is; arguments are never read, so any
 * array works.
 */
package expo.modules.callkittelecom

import expo.modules.callkittelecom.managers.CaptureSessionManager

import kotlin.jvm.functions.Function1

class CaptureSessionState : Function1<Array<Any?>, Any?> {
    override fun invoke(args: Array<Any?>) =
        CaptureSessionManager.getCaptureSessionState()
}
