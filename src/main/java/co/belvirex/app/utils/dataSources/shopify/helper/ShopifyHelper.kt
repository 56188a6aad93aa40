/*
 * Turns the Storefront GraphClient's callback calls into suspending calls. performQuery and
 * performMutation build a call on one shared client and await its single result through a
 * cancellable continuation.
 */
package co.belvirex.app.utils.dataSources.shopify.helper

import co.belvirex.app.models.settings.AppSettings
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphClient
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs Storefront queries and mutations on the shop of the app's settings. A failed call, GraphQL errors or an
 * answer without data throw GraphError.
 */
object ShopifyHelper {

    /**
     * The client is created on the first call, so the shop address and token are read then; a
     * shopUrl set later does not reach it.
     */
    private val client by lazy { GraphClient(AppSettings.shopUrl, AppSettings.storefrontAccessToken) }

    suspend fun performQuery(query: Storefront.QueryRootQuery, useCache: Boolean = false): Storefront.QueryRoot =
        client.queryGraph(query, useCache).await()

    suspend fun performMutation(mutation: Storefront.MutationQuery): Storefront.Mutation =
        client.mutateGraph(mutation).await()

    /**
     * Cancelling the coroutine cancels the network call, and each callback branch resumes the
     * continuation exactly once.
     */
    private suspend fun <T> GraphClient.GraphCall<T>.await(): T = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue { result ->
            when (result) {
                is GraphCallResult.Failure -> continuation.resumeWithException(result.error)
                is GraphCallResult.Success -> result.response.data?.takeUnless { result.response.hasErrors }
                    ?.let { continuation.resume(it) }
                    ?: continuation.resumeWithException(GraphError(result.response.errors.joinToString { it.message() }))
            }
        }
    }
}
