// Stand-in for expo-modules-core (expo.modules.kotlin.exception), which needs the React Native
// runtime: an exception that JS receives with a code and a message.
package expo.modules.kotlin.exception

open class CodedException(message: String?, cause: Throwable?) : Exception(message, cause) {
  private var providedCode: String? = null

  constructor(code: String, message: String?, cause: Throwable?) : this(message, cause) {
    providedCode = code
  }

  constructor(message: String?) : this(message, null)

  /** The given code, or one made from the class name: ReactContextLost gives ERR_REACT_CONTEXT_LOST. */
  open val code: String
    get() = providedCode ?: "ERR_" + javaClass.simpleName.removeSuffix("Exception")
      .replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").uppercase()
}

class Exceptions {
  class ReactContextLost : CodedException("The react context has been lost")
}
