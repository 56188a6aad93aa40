/*
 * Keeps the signed-in customer's token in memory for the life of the process and fetches that
 * customer with it.
 */
package co.belvirex.app.utils.repositories

import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.commondomain.interfaces.UserRepositoryInterface

/** Holds the session of the signed-in customer: the access token that the shop gave at sign-in. */
object UserRepository : UserRepositoryInterface {

    override var customerAccessToken: String? = null
        private set

    override suspend fun signIn(email: String, password: String) {
        customerAccessToken = UserDataSource.authenticateUser(email, password).first
    }

    /**
     * Throws IllegalStateException before any sign-in, and bypasses the cache so each call sees
     * the shop's current data.
     */
    override suspend fun fetchCustomer() =
        UserDataSource.fetchCustomer(checkNotNull(customerAccessToken) { "No customer is signed in" }, useCache = false)
}
