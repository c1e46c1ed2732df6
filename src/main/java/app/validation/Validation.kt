/*
 * Combines validation results into one, gathering every error or else all values, and builds
 * non-empty lists from varargs or iterables.
 */
package app.validation

fun <E, A> NonEmptyList<ValidationResult<E, A>>.combine(): ValidationResult<E, NonEmptyList<A>> =
    fold(mutableListOf<A>() to mutableListOf<E>()) { (values, errors), item ->
        when (item) {
            is ValidationResult.Valid -> {
                when {
                    // Values stop being collected once an error appears, since an Invalid result
                    // discards them.
                    errors.isEmpty() -> values.add(item.value)
                    else -> {}
                }
                values to errors
            }

            is ValidationResult.Invalid -> values to errors.apply {
                addAll(item.errors)
            }
        }
    }.let { (values, errors) ->
        errors.fromIterable()?.let { ValidationResult.Invalid(it) } ?: ValidationResult.Valid(values)
    }.let { result ->
        when (result) {
            is ValidationResult.Valid -> ValidationResult.Valid(result.value.fromIterable()!!)
            is ValidationResult.Invalid -> result
        }
    }

fun <T> nonEmptyListOf(
    head: T,
    vararg tail: T
): NonEmptyList<T> = NonEmptyList(head, tail.asList())

fun <T> Iterable<T>.fromIterable(): NonEmptyList<T>? {
    val iterator = iterator()
    return if (iterator.hasNext()) {
        // The tail wraps the same iterator, so it holds only the elements after the head; [1, 2,
        // 3] gives head 1 and tail [2, 3].
        NonEmptyList(iterator.next(), Iterable { iterator }.toList())
    } else {
        null
    }
}
