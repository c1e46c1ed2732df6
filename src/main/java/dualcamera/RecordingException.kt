package dualcamera

import expo.modules.kotlin.exception.CodedException

/** Coded error of a dual-camera recording. */
class RecordingException(
    code: String,
    message: String,
    cause: Throwable? = null,
) : CodedException(code, message, cause)
