package app.identity

/** Gives this installation's id, which settings requests carry. */
fun interface IdentityProvider {
    fun installationId(): String
}
