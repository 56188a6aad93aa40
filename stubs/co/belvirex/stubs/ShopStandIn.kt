/*
 * Stand-in for the shop, a server that can't be had here: the Storefront API of Shopify for customers (sign-up,
 * access tokens, multipass, password recovery, the customer with its metafields and orders), and the app maker's
 * mobile backend endpoint that writes customer metafields. Everything is kept in memory. The Storefront GraphQL is
 * executed by graphql-java on a schema of just the fields the app asks for. A shop admin puts orders in with
 * POST /admin/orders {"email", "name"}, and gets a multipass token for an e-mail with POST /admin/multipass
 * {"email"}; password and multipass sign-in are plain stand-ins. Started by `main` on 127.0.0.1, at the port of
 * the shopUrl setting; tests start it in-process on a free port.
 */
package co.belvirex.stubs

import co.belvirex.app.models.settings.AppSettings
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import java.net.InetSocketAddress
import java.net.URI
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class ShopStandIn(port: Int = 0) {

    class Metafield(val id: String, val namespace: String, val key: String, var value: String)
    class Order(val id: String, val name: String)
    class Customer(val id: String, val email: String, val password: String?, val firstName: String?, val lastName: String?) {
        val metafields = mutableListOf<Metafield>()
        val orders = mutableListOf<Order>()
    }

    private val customers = mutableListOf<Customer>()
    private val accessTokens = mutableMapOf<String, Customer>()
    private val multipassTokens = mutableMapOf<String, String>()
    private val ids = AtomicInteger(1000)
    private val gson = GsonBuilder().serializeNulls().create()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port

    private fun gid(type: String) = "gid://shopify/$type/${ids.incrementAndGet()}"
    private fun customer(email: String?) = customers.find { it.email == email }
    private fun userError(code: String, message: String, vararg field: String) =
        mapOf("customerUserErrors" to listOf(mapOf("code" to code, "field" to field.toList(), "message" to message)))

    /**
     * expiresAt is only reported: a token stays in accessTokens and keeps working for as long as
     * the server runs, whereas Shopify refuses an expired customer access token.
     */
    private fun accessToken(customer: Customer): Map<String, Any> {
        val token = UUID.randomUUID().toString().replace("-", "")
        accessTokens[token] = customer
        return mapOf(
            "customerAccessToken" to mapOf("accessToken" to token, "expiresAt" to Instant.now().plus(30, ChronoUnit.DAYS).toString()),
            "customerUserErrors" to emptyList<Any>(),
        )
    }

    private fun createCustomer(input: Map<String, String?>): Map<String, Any> {
        val email = input.getValue("email")!!
        // Only a taken e-mail is refused here; Shopify's customerCreate also refuses, among
        // others, a malformed e-mail or a password that is too short.
        if (customer(email) != null) return userError("TAKEN", "Email has already been taken", "input", "email")
        val customer = Customer(gid("Customer"), email, input["password"], input["firstName"], input["lastName"])
        customers += customer
        return mapOf("customer" to customer, "customerUserErrors" to emptyList<Any>())
    }

    private fun signIn(input: Map<String, String>) =
        customer(input["email"])?.takeIf { it.password == input["password"] }?.let(::accessToken)
            ?: userError("UNIDENTIFIED_CUSTOMER", "Unidentified customer")

    // A multipass token signs in the customer of its e-mail, who is created when there is none (as with Shopify)
    private fun signInWithMultipass(multipassToken: String): Map<String, Any> {
        val email = multipassTokens.remove(multipassToken)
            ?: return userError("INVALID_MULTIPASS_REQUEST", "Invalid multipass request", "multipassToken")
        return accessToken(customer(email) ?: Customer(gid("Customer"), email, null, null, null).also { customers += it })
    }

    /**
     * Only checks that the e-mail is known and sends nothing, whereas Shopify e-mails the customer
     * a password reset link.
     */
    private fun recover(email: String) =
        if (customer(email) == null) userError("UNIDENTIFIED_CUSTOMER", "Could not find customer", "email")
        else mapOf("customerUserErrors" to emptyList<Any>())

    private val graphQL: GraphQL = run {
        val wiring = RuntimeWiring.newRuntimeWiring()
            .type("Query") { it.dataFetcher("customer") { env -> accessTokens[env.getArgument("customerAccessToken")] } }
            .type("Mutation") {
                it.dataFetcher("customerCreate") { env -> createCustomer(env.getArgument("input")!!) }
                    .dataFetcher("customerAccessTokenCreate") { env -> signIn(env.getArgument("input")!!) }
                    .dataFetcher("customerAccessTokenCreateWithMultipass") { env -> signInWithMultipass(env.getArgument("multipassToken")!!) }
                    .dataFetcher("customerRecover") { env -> recover(env.getArgument("email")!!) }
            }
            .type("Customer") {
                it.dataFetcher("metafields", DataFetcher { env ->
                    val customer = env.getSource<Customer>()!!
                    env.getArgument<List<Map<String, String>>>("identifiers")!!.map { id ->
                        customer.metafields.find { it.namespace == id["namespace"] && it.key == id["key"] }
                    }
                }).dataFetcher("orders") { env ->
                    val orders = env.getSource<Customer>()!!.orders.take(env.getArgument<Int>("first") ?: 250)
                    mapOf("edges" to orders.map { order -> mapOf("node" to order) })
                }
            }
            .build()
        GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(SchemaParser().parse(SCHEMA), wiring)).build()
    }

    // The mobile backend: the customer's token must be that of the customer id; a metafield with an id, or with the
    // namespace and key of one the customer has, is updated; any other is created.
    private fun updateMetafields(request: JsonObject): Int {
        val customer = accessTokens[request["customerAccessToken"]?.asString]
        if (customer == null || customer.id.substringAfterLast('/') != request["customerId"]?.asString) return 401
        for (field in request.getAsJsonArray("metafields").map { it.asJsonObject }) {
            val id = field["id"]?.takeUnless { it.isJsonNull }?.asString
            val namespace = field["namespace"].asString
            val key = field["key"].asString
            val metafield = if (id != null) customer.metafields.find { it.id.endsWith("/$id") } ?: return 404
            else customer.metafields.find { it.namespace == namespace && it.key == key }
            metafield?.let { it.value = field["value"].asString }
                ?: customer.metafields.add(Metafield(gid("Metafield"), namespace, key, field["value"].asString))
        }
        return 200
    }

    private fun addOrder(order: JsonObject): Int {
        val customer = customer(order["email"]?.asString) ?: return 404
        customer.orders += Order(gid("Order"), order["name"].asString)
        return 201
    }

    private fun issueMultipassToken(request: JsonObject) =
        UUID.randomUUID().toString().also { multipassTokens[it] = request["email"].asString }

    // The server's one thread handles one request at a time.
    private fun handle(exchange: HttpExchange) {
        val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
        // Only the body's query is read, so GraphQL variables and operationName are ignored, and
        // only the 2023-07 Storefront path is served, whereas Shopify serves other API versions
        // too.
        val (status, answer) = when (exchange.requestMethod to exchange.requestURI.path) {
            "POST" to "/api/2023-07/graphql.json" -> 200 to graphQL.execute(body["query"].asString).toSpecification()
            "POST" to "/mobile/customer/metafields" -> updateMetafields(body) to null
            "POST" to "/admin/orders" -> addOrder(body) to null
            "POST" to "/admin/multipass" -> 201 to mapOf("multipassToken" to issueMultipassToken(body))
            else -> 404 to null
        }
        val bytes = gson.toJson(answer ?: emptyMap<String, Any>()).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    fun start() = apply {
        server.createContext("/", ::handle)
        server.start()
    }

    fun stop() = server.stop(0)

    private companion object {
        const val SCHEMA = """
            type Query { customer(customerAccessToken: String!): Customer }
            type Mutation {
                customerCreate(input: CustomerCreateInput!): CustomerCreatePayload
                customerAccessTokenCreate(input: CustomerAccessTokenCreateInput!): CustomerAccessTokenCreatePayload
                customerAccessTokenCreateWithMultipass(multipassToken: String!): CustomerAccessTokenCreatePayload
                customerRecover(email: String!): CustomerRecoverPayload
            }
            input CustomerCreateInput { email: String! password: String! firstName: String lastName: String }
            input CustomerAccessTokenCreateInput { email: String! password: String! }
            input HasMetafieldsIdentifier { namespace: String! key: String! }
            type Customer {
                id: ID! email: String firstName: String lastName: String
                metafields(identifiers: [HasMetafieldsIdentifier!]!): [Metafield]!
                orders(first: Int): OrderConnection!
            }
            type Metafield { id: ID! namespace: String! key: String! value: String! }
            type OrderConnection { edges: [OrderEdge!]! }
            type OrderEdge { node: Order! }
            type Order { id: ID! name: String! }
            type CustomerAccessToken { accessToken: String! expiresAt: String! }
            enum CustomerErrorCode { TAKEN UNIDENTIFIED_CUSTOMER INVALID_MULTIPASS_REQUEST }
            type CustomerUserError { code: CustomerErrorCode field: [String!] message: String! }
            type CustomerCreatePayload { customer: Customer customerUserErrors: [CustomerUserError!]! }
            type CustomerAccessTokenCreatePayload { customerAccessToken: CustomerAccessToken customerUserErrors: [CustomerUserError!]! }
            type CustomerRecoverPayload { customerUserErrors: [CustomerUserError!]! }
        """
    }
}

/** Starts the stand-in shop at the port of the shopUrl setting and keeps it running. */
fun main() {
    val shop = ShopStandIn(URI(AppSettings.shopUrl).port).start()
    println("Stand-in shop on http://127.0.0.1:${shop.port}/")
}
