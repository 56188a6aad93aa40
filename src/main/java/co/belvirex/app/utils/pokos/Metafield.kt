/*
 * Metafield settings, each naming a shop metafield by namespace and key.
 */
package co.belvirex.app.utils.pokos

import co.belvirex.commondomain.settings.MetafieldJsonField

sealed class Metafield {

    /** The customer metafield that holds, as JSON, whether the customer opted out of data sharing. */
    data class DataOptOutMetafield(
        val namespace: String,
        val key: String,
        val jsonFieldConfig: MetafieldJsonField,
    ) : Metafield()
}
