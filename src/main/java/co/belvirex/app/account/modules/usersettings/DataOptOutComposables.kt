/*
 * Draws the data opt-out screen from the view model's state flow and sends the user's taps back to
 * it as events. DataOptOut shows a spinner while loading and the loaded content otherwise.
 * DataOptOutLoaded reports switch flips and error dismissals through the event handler, which the
 * view model implements. The composables keep no state of their own, so every change on screen
 * comes from a new state that the view model emits.
 */
package co.belvirex.app.account.modules.usersettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import co.belvirex.app.account.R
import co.belvirex.app.account.modules.usersettings.DataOptOutContract.Event
import co.belvirex.app.account.modules.usersettings.DataOptOutContract.State
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun DataOptOut(viewModel: DataOptOutViewModel) {
    // collectAsState recomposes this function on each new state value; the first frame uses the
    // flow's current value.
    val state by viewModel.state.collectAsState()
    BelvirexTheme {
        Surface(Modifier.fillMaxSize()) {
            // Copying into a local val lets the smart cast to Loaded work, which a delegated
            // property does not allow.
            when (val current = state) {
                is State.Loading -> Box(contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = BelvirexTheme.colors.themeColors.accentColor)
                }
                is State.Loaded -> DataOptOutLoaded(current, viewModel)
            }
        }
    }
}

@Composable
private fun DataOptOutLoaded(state: State.Loaded, onEvent: DataOptOutContract.EventHandler) {
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier.padding(BelvirexTheme.spacing.grid.large),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // orEmpty keeps the format argument non-null when the state has no app name.
            Text(stringResource(R.string.data_opt_out_description, state.appName.orEmpty()), Modifier.weight(1f))
            Switch(
                checked = state.optedOut,
                onCheckedChange = { onEvent(Event.ToggleDataOptOut(state.optedOut)) },
                enabled = !state.isLoading,
            )
        }
        state.privacyUrl?.let { url ->
            Text(
                text = stringResource(R.string.data_opt_out_privacy_policy),
                modifier = Modifier.clickable { uriHandler.openUri(url) },
                color = BelvirexTheme.colors.themeColors.accentColor,
                textDecoration = TextDecoration.Underline,
            )
        }
        if (state.isLoading) {
            CircularProgressIndicator(color = BelvirexTheme.colors.themeColors.accentColor)
        }
        // The error text and its Dismiss button show only while the state carries an error
        // resource, and dismissing clears it.
        state.errorMessageRes?.let { messageRes ->
            Text(stringResource(messageRes), color = MaterialTheme.colors.error)
            TextButton(onClick = { onEvent(Event.DismissError) }) {
                Text(stringResource(R.string.data_opt_out_dismiss))
            }
        }
    }
}
