/*
 * The session that the account graph and the opt-out view model depend on.
 */
package co.belvirex.commondomain.interfaces

import com.shopify.buy3.Storefront

/** The signed-in customer's session. */
interface UserRepositoryInterface {

    /** The access token of the signed-in customer; null when no one is signed in. */
    val customerAccessToken: String?

    suspend fun signIn(email: String, password: String)

    /**
     * Reads the signed-in customer from the shop; UserRepository throws when no one is signed in.
     */
    suspend fun fetchCustomer(): Storefront.Customer
}
