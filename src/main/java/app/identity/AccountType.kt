package app.identity

/** The kind of account a token belongs to, by its [id]. */
internal enum class AccountType(val id: String) {
    ANONYMOUS("anonymous"),
}
