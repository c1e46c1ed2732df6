/*
 * A push-to-talk error carrying a string code, a message and an optional cause through Expo's
 * CodedException.
 */
package app.pushtotalk.window

import expo.modules.kotlin.exception.CodedException

class PttException(code: String, message: String, cause: Throwable? = null) :
  CodedException(code, message, cause)
