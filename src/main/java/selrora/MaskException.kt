package selrora

import expo.modules.kotlin.exception.CodedException

/** Coded error of the MediaVideo module. */
class MaskException(
  code: String,
  message: String,
  cause: Throwable?,
) : CodedException(code, message, cause)
