/*
 * The error logging contract; the throwable is optional and defaults to null.
 */
package co.belvirex.utilities

interface LogHelperInterface {
    fun logError(tag: String, message: String, throwable: Throwable? = null)
}
