// Stand-in for expo-modules-core (expo.modules.kotlin): the promise an async function settles
// for its JS caller.
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException

interface Promise {
  fun resolve(value: Any?)

  fun resolve() = resolve(null)

  fun reject(code: String, message: String?, cause: Throwable?)

  fun reject(exception: CodedException) = reject(exception.code, exception.message, exception)
}

/** Settles once; what follows the first settling is ignored, as a JS promise does. */
class PromiseImpl(private val onSettled: (PromiseImpl) -> Unit = {}) : Promise {
  @Volatile var isSettled = false
    private set
  var value: Any? = null
    private set
  var errorCode: String? = null
    private set
  var errorMessage: String? = null
    private set

  override fun resolve(value: Any?) = settle { this.value = value }

  override fun reject(code: String, message: String?, cause: Throwable?) = settle {
    errorCode = code
    errorMessage = message ?: cause?.toString()
  }

  /** Rejects with the CodedException behind [error], or ERR_UNEXPECTED. */
  fun reject(error: Throwable) {
    val coded = generateSequence(error) { it.cause }.filterIsInstance<CodedException>().firstOrNull()
    if (coded != null) reject(coded) else reject("ERR_UNEXPECTED", error.message ?: error.toString(), error)
  }

  @Synchronized
  private fun settle(set: () -> Unit) {
    if (isSettled) return
    set()
    isSettled = true
    onSettled(this)
  }
}
