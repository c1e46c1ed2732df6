/*
 * Models auth tokens as a sealed hierarchy. Each token derives its fingerprint from its account
 * type id plus a salt.
 */
package app.identity

import pricing.ByteEncoding
import java.security.MessageDigest

internal sealed class AuthToken {
    abstract val accountType: AccountType

    /**
     * Hashes the UTF-8 id bytes and then the salt with SHA-256, then encodes the result. Swapping
     * the two update calls would change every fingerprint.
     */
    fun fingerprint(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(accountType.id.toByteArray(Charsets.UTF_8))
        digest.update(salt)
        return ByteEncoding.encode(digest.digest())
    }
    protected abstract val salt: ByteArray

    object AnonymousAuthToken : AuthToken() {
        override val accountType = AccountType.ANONYMOUS
        private val emptySalt = byteArrayOf()
        override val salt get() = emptySalt
        override val isAnonymous: Boolean get() = true
        override fun toString() = "IdentityAuthToken.Anonymous"
    }

    abstract val isAnonymous: Boolean
}
