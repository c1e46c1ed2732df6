package app.actions

/** An action that runs with a value once it is known. */
fun interface ValueAction<T> {
  fun apply(value: T)
}
