/*
 * Loads the signed-in customer once, when created, and turns the opt-out metafield on it into a
 * Loaded state. A flip writes the negated value, reads the customer again and updates the state.
 * Every later change goes through updateLoaded.
 */
package co.belvirex.app.account.modules.usersettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.usersettings.DataOptOutContract.Event
import co.belvirex.app.account.modules.usersettings.DataOptOutContract.State
import co.belvirex.app.models.settings.AppSettings
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSourceInterface
import co.belvirex.app.utils.extensions.shopify.getDataOptOutMetafield
import co.belvirex.commondomain.interfaces.UserRepositoryInterface
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shows whether the signed-in customer opted out of data sharing, as its data-opt-out metafield says, and
 * changes it.
 */
class DataOptOutViewModel(
    private val userRepository: UserRepositoryInterface,
    private val userDataSource: UserDataSourceInterface,
) : ViewModel(), DataOptOutContract.EventHandler {

    private val dataOptOutMetafield = AppSettings.dataOptOutMetafield
    /**
     * Holds the last customer read from the shop. It is null until the first load succeeds, and
     * toggle does nothing while it is null.
     */
    private var customer: Storefront.Customer? = null

    private val _state = MutableStateFlow<State>(State.Loading(AppSettings.appName))
    val state: StateFlow<State> = _state

    init {
        viewModelScope.launch {
            val loaded = State.Loaded(AppSettings.appName, privacyUrl = AppSettings.privacyUrl)
            // A failing fetch, including one with no signed-in customer, still ends in a Loaded
            // state that carries the error resource, so the screen leaves its spinner.
            _state.value = runCatching { userRepository.fetchCustomer() }.fold(
                onSuccess = { customer = it; loaded.copy(optedOut = isOptedOut(it)) },
                onFailure = { loaded.copy(errorMessageRes = R.string.data_opt_out_error) },
            )
        }
    }

    override fun invoke(event: Event) {
        when (event) {
            is Event.ToggleDataOptOut -> toggle(event.currentValue)
            Event.DismissError -> updateLoaded { copy(errorMessageRes = null) }
        }
    }

    private fun toggle(currentValue: Boolean) {
        // Without a loaded customer or an access token the tap is dropped, with no state change.
        val customer = customer ?: return
        val token = userRepository.customerAccessToken ?: return
        updateLoaded { copy(isLoading = true) }
        viewModelScope.launch {
            runCatching {
                userDataSource.updateDataOptOut(dataOptOutMetafield, customer, token, !currentValue, AppSettings.appId)
                // The customer is read again, so that the next change updates the metafield made by this one
                this@DataOptOutViewModel.customer = userRepository.fetchCustomer()
            }.onSuccess {
                updateLoaded { copy(optedOut = !currentValue, isLoading = false) }
            }.onFailure {
                // A failure of either call, including the read after a successful write, keeps the
                // old optedOut value and shows the error instead.
                updateLoaded { copy(isLoading = false, errorMessageRes = R.string.data_opt_out_error) }
            }
        }
    }

    private fun isOptedOut(customer: Storefront.Customer): Boolean {
        // A customer without the metafield counts as not opted out.
        val value = customer.getDataOptOutMetafield(dataOptOutMetafield)?.value ?: return false
        val gson = Gson()
        // The stored JSON is compared with the configured true value as JSON trees. With key opt
        // and true value "yes", a stored {"opt":"yes"} gives true, while {"opt":"no"} or a missing
        // opt key gives false.
        return gson.fromJson(value, JsonObject::class.java)[dataOptOutMetafield.jsonFieldConfig.key] ==
            gson.toJsonTree(dataOptOutMetafield.jsonFieldConfig.getValueForBoolean(true))
    }

    /**
     * A state that is still Loading is left untouched, so a dismissal during the first load
     * changes nothing.
     */
    private fun updateLoaded(change: State.Loaded.() -> State.Loaded) =
        _state.update { if (it is State.Loaded) it.change() else it }
}
