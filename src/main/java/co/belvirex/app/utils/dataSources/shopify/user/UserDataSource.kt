/*
 * Runs customer account operations against the Storefront API and keeps the customer's data
 * opt-out setting in a metafield. Sign-up, sign-in by email and password or by multipass token,
 * and password recovery send mutations through ShopifyHelper. Customer and order lookups send
 * queries through the same helper. Most calls share one error pattern: a transport failure becomes
 * a UserException, and a response with no payload becomes the first customer user error or a
 * generic AsyncException. The opt-out update builds one MetafieldToUpdate and posts it through the
 * Retrofit metafield service.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.models.metafields.MetafieldToUpdate
import co.belvirex.app.models.metafields.UpdateCustomerMetafieldsRequest
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.getFirstUserError
import co.belvirex.app.utils.extensions.shopify.getMessageRes
import co.belvirex.app.utils.extensions.shopify.getDataOptOutMetafield
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.Metafield
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import co.belvirex.app.utils.services.CustomerMetafieldService
import co.belvirex.commondomain.settings.MetafieldJsonField
import co.belvirex.commondomain.utils.LogHelper
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.utilities.extensions.kotlin.generics.safeLet

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront

import org.joda.time.DateTime

/**
 * Pardon the naming convention but lets call this the Customer API facade
 *
 */
object UserDataSource : UserDataSourceInterface {

    // A new client is created on every access
    private val metafieldService: CustomerMetafieldService
        get() = RetrofitHelper.createClient(
            BuildConfigUtil().mobileBelvirexUrl,
            listOf("Content-Type" to "application/json")
        ).create(CustomerMetafieldService::class.java)

    override suspend fun createCustomer(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
    ): Storefront.Customer {
        val input = Storefront.CustomerCreateInput(email, password)
            .setFirstName(firstName)
            .setLastName(lastName)

        // Any exception from building or sending the mutation is rethrown as a UserException that
        // carries only its localized message.
        val mutation = try {
            val mutationQuery = UserQueries.createCustomerQuery(input)
            ShopifyHelper.performMutation(mutationQuery)
        } catch (e: Exception) {
            throw UserException(e.localizedMessage)
        }

        // If there is no customer, the first user error is mapped by getFirstUserError into a
        // UserException. If there is no error list, or the mapping gives null, a
        // PostFailedException is thrown instead.
        return mutation.customerCreate?.customer ?: throw mutation.customerCreate
            ?.customerUserErrors
            ?.getFirstUserError()
            ?.let(::UserException)
            ?: AsyncException.PostFailedException("Failed to create customer")
    }

    override suspend fun authenticateUser(
        email: String,
        password: String,
    ): Pair<String, DateTime> {
        val input = Storefront.CustomerAccessTokenCreateInput(email, password)

        val mutation = try {
            val mutationQuery = UserQueries.authenticateUserQuery(input)
            ShopifyHelper.performMutation(mutationQuery)
        } catch (e: Exception) {
            throw UserException(e.localizedMessage)
        }

        // When safeLet gives null, the first customer user error becomes a UserException holding
        // its message resource. If there are no errors, a PostFailedException is thrown.
        return safeLet(
            mutation.customerAccessTokenCreate?.customerAccessToken?.accessToken,
            mutation.customerAccessTokenCreate?.customerAccessToken?.expiresAt,
        ) { accessToken, expiryDate ->
            Pair(accessToken, expiryDate)
        }
            ?: throw (mutation.customerAccessTokenCreate?.customerUserErrors?.firstOrNull()
                    ?.let { UserException(messageRes = it.getMessageRes()) }
                    ?: AsyncException.PostFailedException("Failed to authenticate customer"))
    }

    /**
     * Works like the email overload, but reads customerAccessTokenCreateWithMultipass from the
     * response.
     */
    override suspend fun authenticateUser(
        multipassToken: String,
    ): Pair<String, DateTime> {
        val mutation = try {
            val mutationQuery = UserQueries.authenticateMultipassQuery(multipassToken)
            ShopifyHelper.performMutation(mutationQuery)
        } catch (e: Exception) {
            throw UserException(e.localizedMessage)
        }

        return safeLet(
            mutation.customerAccessTokenCreateWithMultipass?.customerAccessToken?.accessToken,
            mutation.customerAccessTokenCreateWithMultipass?.customerAccessToken?.expiresAt,
        ) { accessToken, expiryDate ->
            Pair(accessToken, expiryDate)
        }
            ?: throw (mutation.customerAccessTokenCreateWithMultipass?.customerUserErrors?.firstOrNull()
                ?.let { UserException(messageRes = it.getMessageRes()) }
                ?: AsyncException.PostFailedException("Failed to authenticate customer"))
    }

    override suspend fun fetchCustomer(
        token: String,
        useCache: Boolean,
    ): Storefront.Customer {
        val customerQuery = UserQueries.queryForCustomer(token)

        // useCache is passed straight to the query. A response without a customer throws
        // FetchFailedException.
        return customerQuery
            .let {
                ShopifyHelper.performQuery(it, useCache = useCache)
            }
            .customer ?: throw AsyncException.FetchFailedException("Failed to fetch customer")
    }

    override suspend fun fetchOrders(
        customerAccessToken: String,
    ): List<Storefront.Order>? {

        val query = UserQueries
            .customerOrdersQuery(customerAccessToken)

        // Returns null when the customer, orders or edges is null, and an empty list when there
        // are no edges. Exceptions from performQuery are not wrapped here.
        return ShopifyHelper
            .performQuery(query)
            .customer?.orders?.edges?.map { it.node }
    }

    override suspend fun resetPassword(email: String): Boolean {
        val resetPasswordQuery = UserQueries.resetPasswordQuery(email)

        // This call is not wrapped in try, so transport failures reach the caller as they are.
        val mutation = ShopifyHelper.performMutation(resetPasswordQuery)

        // isEmpty() on a null list gives null, and takeIf drops both null and false. So true is
        // returned only when customerUserErrors exists and is empty. Otherwise the UserException
        // message may itself be null when there is no error or no customerRecover.
        return mutation.customerRecover?.customerUserErrors?.isEmpty()
            .takeIf { it == true }
            ?: throw UserException(
                mutation.customerRecover?.customerUserErrors?.firstOrNull()?.message
            )
    }

    override suspend fun updateDataOptOut(
        dataOptOutMetafield: Metafield.DataOptOutMetafield,
        customer: Storefront.Customer,
        customerAccessToken: String,
        isOptedOut: Boolean,
        appId: String
    ) {
        (customer.getDataOptOutMetafield(dataOptOutMetafield)
            ?.let { metafield ->
                metafieldUpdateParams(metafield, isOptedOut, dataOptOutMetafield.jsonFieldConfig)
            }
            ?: metafieldCreateParams(dataOptOutMetafield, isOptedOut))
            ?.let { listOf(it) }
            ?.run {
                updateMetafields(RawIdHelper.rawId(customer), customerAccessToken, this, appId)
            }
    }

    private suspend fun updateMetafields(
        customerRawId: String,
        customerAccessToken: String,
        metafields: List<MetafieldToUpdate>,
        appId: String
    ) {
        try {
            // The request uses the customer's raw ID, not the GraphQL global ID, and sends one or
            // more metafields in a single call.
            metafieldService.updateCustomerMetafields(
                UpdateCustomerMetafieldsRequest(
                    appId,
                    customerAccessToken,
                    customerRawId,
                    "2023-07",
                    metafields
                )
            )
        } catch (e: Exception) {
            // The failure is logged and then the same exception is rethrown, so callers still see
            // it.
            with(LogHelper) {
                logError(this@UserDataSource.TAG, "Failed to update metafield", e)
            }
            throw e
        }
    }

    private fun metafieldUpdateParams(
        metafield: Storefront.Metafield,
        isOptedOut: Boolean,
        fieldConfig: MetafieldJsonField
    ): MetafieldToUpdate? {
        // With no key in the JSON field config, there is nothing to write, so no update is made.
        val key = fieldConfig.key ?: return null
        // The stored value is parsed as a JSON object, and only the configured key is added or
        // overwritten, so other properties stay. For example, {"a":1} with key "k" and value true
        // becomes {"a":1,"k":true}.
        val metafieldValue = Gson().fromJson(metafield.value, JsonObject::class.java)
        // Only Boolean, String and Int values can be added with addProperty here. Any other type
        // returns null.
        when (val value = fieldConfig.getValueForBoolean(isOptedOut) ?: return null) {
            is Boolean -> metafieldValue.addProperty(key, value)
            is String -> metafieldValue.addProperty(key, value)
            is Int -> metafieldValue.addProperty(key, value)
            else -> return null
        }

        // The ID, namespace and key come from the existing metafield, which makes this an update.
        return MetafieldToUpdate(
            id = RawIdHelper.rawId(metafield),
            namespace = metafield.namespace,
            key = metafield.key,
            value = metafieldValue.toString()
        )
    }

    private fun metafieldCreateParams(
        dataOptOutMetafield: Metafield.DataOptOutMetafield,
        isOptedOut: Boolean
    ): MetafieldToUpdate? {
        // A new value holds only the configured key. For example, key "k" with value false
        // serializes to {"k":false}.
        val metafieldValue = mutableMapOf<String, Any>()
        val key = dataOptOutMetafield.jsonFieldConfig.key ?: return null
        metafieldValue[key] = dataOptOutMetafield.jsonFieldConfig.getValueForBoolean(isOptedOut) ?: return null

        // A null id marks this as a new metafield, whose namespace and key come from the opt-out
        // configuration.
        return MetafieldToUpdate(
            id = null,
            namespace = dataOptOutMetafield.namespace,
            key = dataOptOutMetafield.key,
            value = Gson().toJson(metafieldValue)
        )
    }
}
