/*
 * Logs errors to Android's Log at error level, and gives any object a tag taken from its class
 * name.
 */
package co.belvirex.commondomain.utils

import android.util.Log
import co.belvirex.utilities.LogHelperInterface

object LogHelper : LogHelperInterface {

    /** The log tag of a class: its simple name. */
    val Any.TAG: String get() = javaClass.simpleName

    override fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
