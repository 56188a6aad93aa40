package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

/** A failure to show to the user: a message, or a string resource that holds it. */
class UserException(message: String? = null, @StringRes val messageRes: Int? = null) : Exception(message)
