package app.callrecorder

import expo.modules.kotlin.exception.CodedException

/** Coded error raised by the native recorder. */
class RecorderException(
  code: String,
  message: String,
  cause: Throwable? = null,
) : CodedException(code, message, cause)
