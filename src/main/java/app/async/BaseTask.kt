package app.async

/** A named unit of work; [invokeCallback] runs it once and answers when to run it again (-1: never). */
abstract class BaseTask(val name: String, val isLoggable: Boolean) {
    abstract fun invokeCallback(): Long
}
