package expo.modules.callkittelecom

import kotlin.jvm.functions.Function1

/**
 * Fewer than three arguments throws ArrayIndexOutOfBoundsException before any cast.
 */
class LogMResultFunction : Function1<Array<Any?>, Unit> {
    override fun invoke(args: Array<Any?>) {
        // Only the argument types are checked; nothing else is done here.
        val level = args[0] as String
        val tag = args[1] as String
        args[2] as Boolean
    }
}
