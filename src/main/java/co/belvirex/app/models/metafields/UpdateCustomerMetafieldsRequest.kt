/*
 * The body that CustomerMetafieldService posts to write one customer's metafields.
 */
package co.belvirex.app.models.metafields

data class UpdateCustomerMetafieldsRequest(
    val appId: String,
    val customerAccessToken: String,
    val customerId: String,
    val apiVersion: String,
    val metafields: List<MetafieldToUpdate>,
)
