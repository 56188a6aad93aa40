/*
 * Stand-in for the Shopify Buy SDK's GraphClient (com.shopify.buy3), which no registry serves: only the members that
 * this project calls. It posts the GraphQL of a Storefront query or mutation to the shop's Storefront API over
 * OkHttp and reads the answer with com.shopify.graphql.support's TopLevelResponse. A query asked with useCache is
 * answered from the answers kept for the same query text, when there is one.
 */
package com.shopify.buy3

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.graphql.support.Error
import com.shopify.graphql.support.TopLevelResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class GraphClient(shopUrl: String, private val accessToken: String) {

    private val endpoint = shopUrl.trimEnd('/') + "/api/2023-07/graphql.json"
    private val httpClient = OkHttpClient()
    /**
     * Answers are kept in memory for the client's lifetime and never expire or get cleared, unlike
     * the SDK's HTTP cache, which is kept on disk with an expiry set by its cache policy.
     */
    private val cache = ConcurrentHashMap<String, String>()

    fun queryGraph(query: Storefront.QueryRootQuery, useCache: Boolean = false) =
        GraphCall(query.toString(), useCache, Storefront::QueryRoot)

    fun mutateGraph(mutation: Storefront.MutationQuery) = GraphCall(mutation.toString(), false, Storefront::Mutation)

    inner class GraphCall<T> internal constructor(
        private val query: String,
        private val useCache: Boolean,
        private val parse: (JsonObject) -> T,
    ) {
        private var call: Call? = null

        fun enqueue(callback: (GraphCallResult<T>) -> Unit) {
            cache[query]?.takeIf { useCache }?.let { return callback(result(it)) }
            val body = JsonObject().apply { addProperty("query", query) }.toString()
            call = httpClient.newCall(
                Request.Builder().url(endpoint)
                    .header("X-Shopify-Storefront-Access-Token", accessToken)
                    .post(RequestBody.create(MediaType.get("application/json"), body))
                    .build()
            ).apply {
                enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) = callback(GraphCallResult.Failure(GraphError(e.message, e)))

                    override fun onResponse(call: Call, response: Response) {
                        val text = response.use { it.body()?.string().orEmpty() }
                        if (!response.isSuccessful) return callback(GraphCallResult.Failure(GraphError("HTTP ${response.code()}: $text")))
                        if (query.startsWith("{")) cache[query] = text // queries only: mutations start with "mutation"
                        callback(result(text))
                    }
                })
            }
        }

        fun cancel() {
            call?.cancel()
        }

        private fun result(text: String): GraphCallResult<T> = try {
            val response = TopLevelResponse(JsonParser.parseString(text).asJsonObject)
            GraphCallResult.Success(GraphResponse(response.data?.let(parse), response.errors))
        } catch (e: Exception) {
            GraphCallResult.Failure(GraphError(e.message, e))
        }
    }
}

sealed class GraphCallResult<out T> {
    class Success<T>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}

class GraphResponse<T>(val data: T?, val errors: List<Error>) {
    val hasErrors get() = errors.isNotEmpty()
}

class GraphError(message: String?, cause: Throwable? = null) : Exception(message, cause)
