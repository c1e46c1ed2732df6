package hg

/** A custom variable's value: a string, a number or a boolean. */
sealed class ValueMatcher {
    data class Text(val value: String) : ValueMatcher()
    data class Number(val value: Double) : ValueMatcher()
    data class Flag(val value: Boolean) : ValueMatcher()

    /** The result of the function for this value's case. */
    fun <R> match(onString: (String) -> R, onDouble: (Double) -> R, onBoolean: (Boolean) -> R): R = when (this) {
        is Text -> onString(value)
        is Number -> onDouble(value)
        is Flag -> onBoolean(value)
    }
}
