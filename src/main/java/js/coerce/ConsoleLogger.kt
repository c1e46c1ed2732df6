/*
 * Writes info messages to standard output and error messages to standard error.
 */
package js.coerce

object ConsoleLogger : Logger {
    override fun info(message: String) {
        println(message)
    }

    override fun error(message: String) {
        System.err.println(message)
    }
}
