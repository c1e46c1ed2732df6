/*
 * Checks checkpoint identifiers against a length and character rule, and builds the message that
 * describes the rule when one fails.
 */
package checkpoint

internal object CheckpointIdentifierValidator {
    fun isValid(identifier: String): Boolean {
        // Length counts UTF-16 chars, so 255 is the largest length accepted.
        if (identifier.length > 255) {
            return false
        }
        // An empty identifier fails; "a-1" passes, while "1a" fails on its first character.
        val first = identifier.firstOrNull() ?: return false
        return isAsciiLetter(first) && identifier.drop(1).all(::isIdentifierChar)
    }

    fun invalidIdentifierMessage(identifier: String): String =
        "Dropping invalid checkpoint identifier '$identifier'. Identifiers must start with a letter, contain only ASCII letters, numbers, underscores, and hyphens, and be no more than 255 characters."

    private fun isIdentifierChar(value: Char): Boolean =
        isAsciiLetter(value) || value in '0'..'9' || value == '_' || value == '-'

    private fun isAsciiLetter(value: Char): Boolean =
        value in 'a'..'z' || value in 'A'..'Z'
}
