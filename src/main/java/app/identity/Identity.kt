/*
 * Wraps an auth token and exposes its account type, with one shared anonymous identity.
 */
package app.identity

internal data class Identity(
    val authToken: AuthToken
) {
    companion object {
        val anonymous = Identity(AuthToken.AnonymousAuthToken)
    }

    val accountType get() = authToken.accountType

    override fun toString() = "Identity($authToken)"
}
