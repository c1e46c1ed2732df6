package app.validation

/** A list with at least one element: [head], then [tail]. */
data class NonEmptyList<out T>(val head: T, val tail: List<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = (listOf(head) + tail).iterator()
}

/** Either a value, or every error found on the way to it. */
sealed class ValidationResult<out E, out A> {
    data class Valid<out A>(val value: A) : ValidationResult<Nothing, A>()

    data class Invalid<out E>(val errors: NonEmptyList<E>) : ValidationResult<E, Nothing>()
}
