package app.http

import okhttp3.Response
import okhttp3.internal.closeQuietly
import kotlin.coroutines.CoroutineContext

/**
 * Closes a response that is delivered after the awaiting coroutine was cancelled.
 */
internal object ResponseDiscarder : (Throwable, Response, CoroutineContext) -> Unit {
  /**
   * Runs only for undelivered responses; no other owner will ever receive them.
   */
  override fun invoke(cause: Throwable, value: Response, context: CoroutineContext) {
    value.closeQuietly()
  }
}
