/*
 * Maps a Boolean to the JSON value that the settings give for it, so the opt-out state can be
 * compared with a stored metafield value.
 */
package co.belvirex.commondomain.settings

import com.google.gson.JsonPrimitive

/**
 * A property of a metafield's JSON value that stands for a Boolean: its key, and the value that the settings
 * give for each state (a JSON Boolean, String or number).
 */
data class MetafieldJsonField(
    val key: String?,
    val trueValue: JsonPrimitive?,
    val falseValue: JsonPrimitive?,
) {
    /** The configured value for that state, as a Boolean, String or Int; null when none is configured. */
    fun getValueForBoolean(value: Boolean): Any? = (if (value) trueValue else falseValue)?.run {
        // Booleans come out as Boolean and numbers as Int, so 1 gives 1 and 1.9 gives 1; any other
        // primitive, including the string "1", gives a String.
        when {
            isBoolean -> asBoolean
            isNumber -> asInt
            else -> asString
        }
    }
}
