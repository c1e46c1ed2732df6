package app.http

import An.E_2
import Bn.e_2
import Fl.o_2
import kotlin.coroutines.CoroutineContext

/**
 * Closes a response that is delivered after the awaiting coroutine was cancelled.
 */
internal object ResponseDiscarder : o_2<Throwable, E_2, CoroutineContext, Unit> {
  /**
   * Runs only for undelivered responses; no other owner will ever receive them.
   */
  override fun invoke(cause: Throwable, value: E_2, context: CoroutineContext) {
    e_2.m(value)
  }
}
