package console

import org.junit.Assert.assertNull

/** Calls [function] of [module] and answers what it resolved with, failing the test on a rejection. */
fun Session.answer(module: String, function: String, args: List<Any?>): Any? {
  val promise = call(module, function, args)
  assertNull(promise.errorMessage, promise.errorCode)
  return promise.value
}
