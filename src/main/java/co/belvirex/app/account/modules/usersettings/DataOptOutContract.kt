/*
 * Declares the events, states and handler for a screen that toggles a data opt-out setting. The
 * screen is either Loading or Loaded, and events reach the handler through invoke.
 */
package co.belvirex.app.account.modules.usersettings

interface DataOptOutContract {

    sealed class Event {
        data class ToggleDataOptOut(val currentValue: Boolean) : Event()
        object DismissError : Event()
    }

    /**
     * appName sits on the base class, so callers can read it without checking which state is
     * active.
     */
    sealed class State(open val appName: String? = null) {

        data class Loading(override val appName: String?) : State(appName)

        data class Loaded(
            override val appName: String?,
            val optedOut: Boolean = false,
            val privacyUrl: String? = null,
            val errorMessageRes: Int? = null,
            val isLoading: Boolean = false,
        ) : State(appName)
    }

    interface EventHandler {
        operator fun invoke(event: Event)
    }
}
