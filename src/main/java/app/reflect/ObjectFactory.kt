package app.reflect

/** Makes a new instance of one class. */
fun interface ObjectFactory {
  fun create(): Any?
}
