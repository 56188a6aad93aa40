/*
 * Builds the Storefront GraphQL documents for customer operations. Every customer result shares
 * one field selection, and each mutation also asks for customer user errors, so that a refusal
 * comes back with its code, field and message.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import co.belvirex.app.models.settings.AppSettings
import com.shopify.buy3.Storefront

/**
 * The Storefront queries and mutations of the customer API, asking for just the fields that are read.
 */
object UserQueries {

    // The most orders that the Storefront API gives in one page
    private const val ORDERS_PAGE_SIZE = 250

    fun createCustomerQuery(input: Storefront.CustomerCreateInput) = Storefront.mutation { root ->
        root.customerCreate(input) { it.customer(::customerFields).customerUserErrors(::userErrorFields) }
    }

    fun authenticateUserQuery(input: Storefront.CustomerAccessTokenCreateInput) = Storefront.mutation { root ->
        root.customerAccessTokenCreate(input) { it.customerAccessToken(::accessTokenFields).customerUserErrors(::userErrorFields) }
    }

    fun authenticateMultipassQuery(multipassToken: String) = Storefront.mutation { root ->
        root.customerAccessTokenCreateWithMultipass(multipassToken) {
            it.customerAccessToken(::accessTokenFields).customerUserErrors(::userErrorFields)
        }
    }

    /**
     * This asks for the same customer fields as createCustomerQuery, so a fetched customer and a
     * created one carry the same data, including the opt-out metafield.
     */
    fun queryForCustomer(token: String) = Storefront.query { root -> root.customer(token, ::customerFields) }

    /**
     * Only the first page of orders comes back, at most ORDERS_PAGE_SIZE, with each order's id and
     * name; no page info is requested.
     */
    fun customerOrdersQuery(customerAccessToken: String) = Storefront.query { root ->
        root.customer(customerAccessToken) { customer ->
            customer.orders(ORDERS_PAGE_SIZE) { orders -> orders.edges { edge -> edge.node { it.id().name() } } }
        }
    }

    fun resetPasswordQuery(email: String) = Storefront.mutation { root ->
        root.customerRecover(email) { it.customerUserErrors(::userErrorFields) }
    }

    /**
     * Only the one metafield named by the opt-out settings is requested, by namespace and key.
     * getDataOptOutMetafield then finds it on the result, and isOptedOut reads its value.
     */
    private fun customerFields(customer: Storefront.CustomerQuery) {
        val dataOptOut = AppSettings.dataOptOutMetafield
        customer.id().email().firstName().lastName()
            .metafields(listOf(Storefront.HasMetafieldsIdentifier(dataOptOut.namespace, dataOptOut.key))) {
                it.id().namespace().key().value()
            }
    }

    private fun accessTokenFields(token: Storefront.CustomerAccessTokenQuery) {
        token.accessToken().expiresAt()
    }

    private fun userErrorFields(error: Storefront.CustomerUserErrorQuery) {
        error.code().field().message()
    }
}
