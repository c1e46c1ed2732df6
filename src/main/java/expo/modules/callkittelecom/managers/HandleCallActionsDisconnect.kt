/*
 * Disconnects the call through its control scope with the given DisconnectCause.
 */
package expo.modules.callkittelecom.managers

import android.telecom.DisconnectCause
import androidx.core.telecom.CallControlScope

internal suspend fun handleCallActionsDisconnect(scope: CallControlScope, cause: DisconnectCause) = scope.disconnect(cause)
