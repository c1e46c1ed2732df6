// Stand-in for expo-modules-core (expo.modules.kotlin.functions): the functions a module exports
// to JS. Arguments arrive JS-like and are converted to the declared types before the body runs.
package expo.modules.kotlin.functions

import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.types.AnyType

enum class Queues { DEFAULT, MAIN }

abstract class BaseFunction(val name: String, val desiredArgsTypes: Array<AnyType>) {
  fun convertArgs(args: List<Any?>): Array<Any?> {
    if (args.size > desiredArgsTypes.size) {
      throw CodedException(
        "ERR_INVALID_ARGS_NUMBER",
        "Function '$name' takes ${desiredArgsTypes.size} arguments, got ${args.size}",
        null,
      )
    }
    return Array(desiredArgsTypes.size) { desiredArgsTypes[it].convert(args.getOrNull(it)) }
  }
}

/** Runs on the caller's thread and answers at once. */
class SyncFunctionComponent(
  name: String,
  desiredArgsTypes: Array<AnyType>,
  private val body: (args: Array<Any?>) -> Any?,
) : BaseFunction(name, desiredArgsTypes) {
  fun call(args: List<Any?>): Any? = body(convertArgs(args))
}

/** Runs on the module queue, or on the main looper after runOnQueue(Queues.MAIN). */
abstract class AsyncFunction(name: String, desiredArgsTypes: Array<AnyType>) : BaseFunction(name, desiredArgsTypes) {
  var queue = Queues.DEFAULT
    private set

  fun runOnQueue(queue: Queues): AsyncFunction = apply { this.queue = queue }

  abstract fun call(args: Array<Any?>, promise: Promise)
}

/** Resolves with what the body returns. */
class AsyncFunctionComponent(
  name: String,
  desiredArgsTypes: Array<AnyType>,
  private val body: (args: Array<Any?>) -> Any?,
) : AsyncFunction(name, desiredArgsTypes) {
  override fun call(args: Array<Any?>, promise: Promise) = promise.resolve(body(args))
}

/** Hands the promise to the body, which settles it. */
class AsyncFunctionWithPromiseComponent(
  name: String,
  desiredArgsTypes: Array<AnyType>,
  private val body: (args: Array<Any?>, promise: Promise) -> Unit,
) : AsyncFunction(name, desiredArgsTypes) {
  override fun call(args: Array<Any?>, promise: Promise) = body(args, promise)
}
