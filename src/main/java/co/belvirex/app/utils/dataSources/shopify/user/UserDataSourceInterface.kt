/*
 * The shop's customer operations, as the account graph hands them to the opt-out view model.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.utils.pokos.Metafield
import com.shopify.buy3.Storefront
import org.joda.time.DateTime

interface UserDataSourceInterface {

    suspend fun createCustomer(firstName: String, lastName: String, email: String, password: String): Storefront.Customer

    /**
     * UserRepository keeps the first element as the customer access token.
     */
    suspend fun authenticateUser(email: String, password: String): Pair<String, DateTime>

    suspend fun authenticateUser(multipassToken: String): Pair<String, DateTime>

    suspend fun fetchCustomer(token: String, useCache: Boolean): Storefront.Customer

    suspend fun fetchOrders(customerAccessToken: String): List<Storefront.Order>?

    suspend fun resetPassword(email: String): Boolean

    /**
     * DataOptOutViewModel passes the value to store, already flipped, along with the customer as
     * it last read it from the shop.
     */
    suspend fun updateDataOptOut(
        dataOptOutMetafield: Metafield.DataOptOutMetafield,
        customer: Storefront.Customer,
        customerAccessToken: String,
        isOptedOut: Boolean,
        appId: String
    )
}
