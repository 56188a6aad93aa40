/*
 * Helpers that read Storefront results: error text and message resources for customer user errors,
 * and a lookup of the configured opt-out metafield on a customer.
 */
package co.belvirex.app.utils.extensions.shopify

import androidx.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.utils.pokos.Metafield
import com.shopify.buy3.Storefront

/**
 * Gives null for an empty list.
 */
fun List<Storefront.CustomerUserError>.getFirstUserError(): String? = firstOrNull()?.message

@StringRes
fun Storefront.CustomerUserError.getMessageRes(): Int = when (code) {
    Storefront.CustomerErrorCode.UNIDENTIFIED_CUSTOMER -> R.string.user_error_wrong_credentials
    else -> R.string.user_error_generic
}

/**
 * Null entries in the list are skipped; the result is null when no metafield matches both
 * namespace and key.
 */
fun Storefront.Customer.getDataOptOutMetafield(config: Metafield.DataOptOutMetafield): Storefront.Metafield? =
    metafields?.firstOrNull { it?.namespace == config.namespace && it.key == config.key }
