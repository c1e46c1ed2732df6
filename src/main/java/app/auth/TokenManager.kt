package app.auth

import app.purchases.ReportedError

/** Keeps the app user's access token and tells of its changes. */
interface TokenManager {
    /** A change of a user's token: a new one, or a refresh that failed. */
    sealed interface TokenUpdate {
        data class Changed(val appUserID: String) : TokenUpdate

        data class Failed(val error: ReportedError, val appUserID: String?) : TokenUpdate
    }
}
