/*
 * Resets the session in response to token updates and reported errors. A Changed update is posted
 * through mainDispatch and resets only when its user matches currentAppUserID. A Failed update
 * goes to onError, which clears only while the failure counter is zero.
 */
package app.identity

import app.auth.TokenManager
import app.purchases.ReportedError
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class SessionReporter(
    private val mainDispatch: (() -> Unit) -> Unit,
    private val currentAppUserID: () -> String?,
    private val currentAccessToken: (String) -> String?,
) {
    @Volatile
    private var cachedRef: WeakReference<SessionListener>? = null
    private val failureCount = AtomicInteger(0)

    @Volatile
    private var state: State = State.Idle

    private sealed interface State {
        object Idle : State
    }

    fun scheduleReset() {
        mainDispatch { resetSession() }
    }

    fun clearSession(): SessionListener? {
        cachedRef?.get()
        return null
    }

    private fun isCurrentUser(userId: String) = userId == currentAppUserID()

    private fun resetSession() {
        clearSession()
    }

    fun onTokenUpdate(
        update: TokenManager.TokenUpdate,
    ) {
        when (update) {
            is TokenManager.TokenUpdate.Changed ->
                mainDispatch {
                    // The current user id is read inside the dispatched block, so the match uses
                    // the user at the time the block runs.
                    if (isCurrentUser(update.appUserID)) {
                        resetSession()
                    }
                }
            is TokenManager.TokenUpdate.Failed ->
                onError(update.error, update.appUserID)
        }
    }

    fun onError(error: ReportedError, userId: String? = null) {
        // Once any failure has been recorded, clearing is skipped.
        if (failureCount.get() > 0) {
            return
        }
        clearSession()
    }
}
