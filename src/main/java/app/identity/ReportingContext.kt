/*
 * Bundles the reporting collaborators: reporter, token manager, user id supplier, flows, an
 * enabled flag and a dispatch function.
 */
package app.identity

import app.auth.TokenManager

internal class ReportingContext(
    private val reporter: SessionReporter,
    private val tokenManager: TokenManager,
    private val currentAppUserID: () -> String?,
    private val flows: Flows,
    private val enabled: Boolean,
    private val mainDispatch: (() -> Unit) -> Unit,
) {

    interface Flows
}
