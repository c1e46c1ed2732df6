/*
 * Receives informational and error messages as plain strings.
 */
package js.coerce

interface Logger {
    fun info(message: String)
    fun error(message: String)
}
