/*
 * Stand-in for the Shopify Buy SDK's Storefront (com.shopify.buy3), which no registry serves: only the members that
 * this project calls, built on the SDK's own served base, com.shopify.graphql.support. The *Query classes write
 * the GraphQL text of a query or mutation; the answer classes read the JSON that the shop sends back.
 */
package com.shopify.buy3

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.shopify.graphql.support.AbstractResponse
import com.shopify.graphql.support.ID
import com.shopify.graphql.support.Node
import com.shopify.graphql.support.Query
import org.joda.time.DateTime

object Storefront {

    fun query(define: (QueryRootQuery) -> Unit) = QueryRootQuery(StringBuilder("{")).also { define(it); it.end() }

    fun mutation(define: (MutationQuery) -> Unit) = MutationQuery(StringBuilder("mutation{")).also { define(it); it.end() }

    private fun quoted(value: String) = StringBuilder().also { Query.appendQuotedString(it, value) }.toString()

    /** Base of the *Query classes: plain fields, and fields whose selection another query class writes. */
    abstract class Selection<T : Selection<T>>(builder: StringBuilder) : Query<T>(builder) {
        @Suppress("UNCHECKED_CAST")
        protected fun field(name: String, arguments: String = ""): T {
            startField(name)
            _queryBuilder.append(arguments)
            return this as T
        }

        protected fun <Q> field(name: String, arguments: String, query: (StringBuilder) -> Q, define: (Q) -> Unit) =
            field(name, arguments).also {
                _queryBuilder.append('{')
                define(query(_queryBuilder))
                _queryBuilder.append('}')
            }

        internal fun end() = _queryBuilder.append('}')

        override fun toString() = _queryBuilder.toString()
    }

    class QueryRootQuery(builder: StringBuilder) : Selection<QueryRootQuery>(builder) {
        fun customer(customerAccessToken: String, define: (CustomerQuery) -> Unit) =
            field("customer", "(customerAccessToken:${quoted(customerAccessToken)})", ::CustomerQuery, define)
    }

    class MutationQuery(builder: StringBuilder) : Selection<MutationQuery>(builder) {
        fun customerCreate(input: CustomerCreateInput, define: (CustomerCreatePayloadQuery) -> Unit) =
            field("customerCreate", "(input:$input)", ::CustomerCreatePayloadQuery, define)

        fun customerAccessTokenCreate(input: CustomerAccessTokenCreateInput, define: (CustomerAccessTokenCreatePayloadQuery) -> Unit) =
            field("customerAccessTokenCreate", "(input:$input)", ::CustomerAccessTokenCreatePayloadQuery, define)

        fun customerAccessTokenCreateWithMultipass(multipassToken: String, define: (CustomerAccessTokenCreatePayloadQuery) -> Unit) =
            field("customerAccessTokenCreateWithMultipass", "(multipassToken:${quoted(multipassToken)})", ::CustomerAccessTokenCreatePayloadQuery, define)

        fun customerRecover(email: String, define: (CustomerRecoverPayloadQuery) -> Unit) =
            field("customerRecover", "(email:${quoted(email)})", ::CustomerRecoverPayloadQuery, define)
    }

    class CustomerCreatePayloadQuery(builder: StringBuilder) : Selection<CustomerCreatePayloadQuery>(builder) {
        fun customer(define: (CustomerQuery) -> Unit) = field("customer", "", ::CustomerQuery, define)
        fun customerUserErrors(define: (CustomerUserErrorQuery) -> Unit) = field("customerUserErrors", "", ::CustomerUserErrorQuery, define)
    }

    /** The selection of customerAccessTokenCreate's payload, and of customerAccessTokenCreateWithMultipass's. */
    class CustomerAccessTokenCreatePayloadQuery(builder: StringBuilder) : Selection<CustomerAccessTokenCreatePayloadQuery>(builder) {
        fun customerAccessToken(define: (CustomerAccessTokenQuery) -> Unit) = field("customerAccessToken", "", ::CustomerAccessTokenQuery, define)
        fun customerUserErrors(define: (CustomerUserErrorQuery) -> Unit) = field("customerUserErrors", "", ::CustomerUserErrorQuery, define)
    }

    class CustomerRecoverPayloadQuery(builder: StringBuilder) : Selection<CustomerRecoverPayloadQuery>(builder) {
        fun customerUserErrors(define: (CustomerUserErrorQuery) -> Unit) = field("customerUserErrors", "", ::CustomerUserErrorQuery, define)
    }

    class CustomerAccessTokenQuery(builder: StringBuilder) : Selection<CustomerAccessTokenQuery>(builder) {
        fun accessToken() = field("accessToken")
        fun expiresAt() = field("expiresAt")
    }

    class CustomerUserErrorQuery(builder: StringBuilder) : Selection<CustomerUserErrorQuery>(builder) {
        fun code() = field("code")
        fun field(): CustomerUserErrorQuery = field("field")
        fun message() = field("message")
    }

    class CustomerQuery(builder: StringBuilder) : Selection<CustomerQuery>(builder) {
        fun id() = field("id")
        fun email() = field("email")
        fun firstName() = field("firstName")
        fun lastName() = field("lastName")
        fun metafields(identifiers: List<HasMetafieldsIdentifier>, define: (MetafieldQuery) -> Unit) =
            field("metafields", "(identifiers:${identifiers.joinToString(",", "[", "]")})", ::MetafieldQuery, define)
        fun orders(first: Int, define: (OrderConnectionQuery) -> Unit) = field("orders", "(first:$first)", ::OrderConnectionQuery, define)
    }

    class MetafieldQuery(builder: StringBuilder) : Selection<MetafieldQuery>(builder) {
        fun id() = field("id")
        fun namespace() = field("namespace")
        fun key() = field("key")
        fun value() = field("value")
    }

    class OrderConnectionQuery(builder: StringBuilder) : Selection<OrderConnectionQuery>(builder) {
        fun edges(define: (OrderEdgeQuery) -> Unit) = field("edges", "", ::OrderEdgeQuery, define)
    }

    class OrderEdgeQuery(builder: StringBuilder) : Selection<OrderEdgeQuery>(builder) {
        fun node(define: (OrderQuery) -> Unit) = field("node", "", ::OrderQuery, define)
    }

    class OrderQuery(builder: StringBuilder) : Selection<OrderQuery>(builder) {
        fun id() = field("id")
        fun name() = field("name")
    }

    /** An input object; toString() writes it as a GraphQL literal. */
    abstract class Input(private val fields: MutableMap<String, String>) {
        protected fun set(name: String, value: String) = apply { fields[name] = value }
        override fun toString() = fields.entries.joinToString(",", "{", "}") { (name, value) -> "$name:${quoted(value)}" }
    }

    class CustomerCreateInput(email: String, password: String) : Input(mutableMapOf("email" to email, "password" to password)) {
        fun setFirstName(firstName: String) = set("firstName", firstName) as CustomerCreateInput
        fun setLastName(lastName: String) = set("lastName", lastName) as CustomerCreateInput
    }

    class CustomerAccessTokenCreateInput(email: String, password: String) : Input(mutableMapOf("email" to email, "password" to password))

    class HasMetafieldsIdentifier(namespace: String, key: String) : Input(mutableMapOf("namespace" to namespace, "key" to key))

    /** Base of the answer classes: each field of the JSON answer, read by the subclass's [parse]. */
    abstract class Response<T : Response<T>>(fields: JsonObject = JsonObject()) : AbstractResponse<T>() {
        init {
            for ((key, value) in fields.entrySet()) {
                responseData[key] = if (value.isJsonNull) null else parse(getFieldName(key), value)
            }
        }

        /**
         * Any field that a subclass doesn't handle is read as a string, whereas the SDK's
         * generated classes throw SchemaViolationError on a field they don't know.
         */
        protected open fun parse(field: String, value: JsonElement): Any? = jsonAsString(value, field)

        protected fun <R> list(value: JsonElement, field: String, item: (JsonObject) -> R) =
            jsonAsArray(value, field).map { if (it.isJsonNull) null else item(it.asJsonObject) }

        @Suppress("UNCHECKED_CAST")
        protected fun <R> value(field: String) = get(field) as R

        override fun unwrapsToObject(key: String) = false
    }

    /** An answer object with a global id. */
    abstract class NodeResponse<T : Response<T>>(fields: JsonObject) : Response<T>(fields), Node {
        override fun parse(field: String, value: JsonElement): Any? =
            if (field == "id") ID(jsonAsString(value, field)) else super.parse(field, value)

        override fun getId(): ID = value("id")
        override fun getGraphQlTypeName(): String = javaClass.simpleName
    }

    class QueryRoot(fields: JsonObject) : Response<QueryRoot>(fields) {
        /**
         * Every root field is read as a Customer, since customer is the only root field handled
         * here.
         */
        override fun parse(field: String, value: JsonElement) = Customer(jsonAsObject(value, field))
        val customer: Customer? get() = value("customer")
    }

    class Mutation(fields: JsonObject) : Response<Mutation>(fields) {
        /**
         * Any field other than customerCreate and customerRecover is read as a
         * CustomerAccessTokenCreatePayload, which covers both token mutations; the SDK instead
         * switches on each known field name.
         */
        override fun parse(field: String, value: JsonElement): Any = jsonAsObject(value, field).let {
            when (field) {
                "customerCreate" -> CustomerCreatePayload(it)
                "customerRecover" -> CustomerRecoverPayload(it)
                else -> CustomerAccessTokenCreatePayload(it)
            }
        }

        val customerCreate: CustomerCreatePayload? get() = value("customerCreate")
        val customerAccessTokenCreate: CustomerAccessTokenCreatePayload? get() = value("customerAccessTokenCreate")
        val customerAccessTokenCreateWithMultipass: CustomerAccessTokenCreatePayload? get() = value("customerAccessTokenCreateWithMultipass")
        val customerRecover: CustomerRecoverPayload? get() = value("customerRecover")
    }

    /** Base of the payloads, which all carry customerUserErrors. */
    abstract class Payload<T : Response<T>>(fields: JsonObject) : Response<T>(fields) {
        /**
         * Any field that the payload subclass doesn't handle is read as a list of
         * CustomerUserError rather than refused.
         */
        override fun parse(field: String, value: JsonElement): Any? = list(value, field, ::CustomerUserError)
        val customerUserErrors: List<CustomerUserError>? get() = value("customerUserErrors")
    }

    class CustomerCreatePayload(fields: JsonObject) : Payload<CustomerCreatePayload>(fields) {
        override fun parse(field: String, value: JsonElement) =
            if (field == "customer") Customer(jsonAsObject(value, field)) else super.parse(field, value)
        val customer: Customer? get() = value("customer")
    }

    /** The payload of customerAccessTokenCreate, and of customerAccessTokenCreateWithMultipass. */
    class CustomerAccessTokenCreatePayload(fields: JsonObject) : Payload<CustomerAccessTokenCreatePayload>(fields) {
        override fun parse(field: String, value: JsonElement) =
            if (field == "customerAccessToken") CustomerAccessToken(jsonAsObject(value, field)) else super.parse(field, value)
        val customerAccessToken: CustomerAccessToken? get() = value("customerAccessToken")
    }

    class CustomerRecoverPayload(fields: JsonObject) : Payload<CustomerRecoverPayload>(fields)

    class CustomerAccessToken(fields: JsonObject) : Response<CustomerAccessToken>(fields) {
        override fun parse(field: String, value: JsonElement): Any =
            if (field == "expiresAt") DateTime.parse(jsonAsString(value, field)) else jsonAsString(value, field)
        val accessToken: String? get() = value("accessToken")
        val expiresAt: DateTime? get() = value("expiresAt")
    }

    enum class CustomerErrorCode { TAKEN, UNIDENTIFIED_CUSTOMER, INVALID_MULTIPASS_REQUEST, UNKNOWN_VALUE }

    class CustomerUserError(fields: JsonObject) : Response<CustomerUserError>(fields) {
        override fun parse(field: String, value: JsonElement): Any = when (field) {
            "code" -> jsonAsString(value, field).let { code -> CustomerErrorCode.values().find { it.name == code } ?: CustomerErrorCode.UNKNOWN_VALUE }
            "field" -> jsonAsArray(value, field).map { it.asString }
            else -> jsonAsString(value, field)
        }

        val code: CustomerErrorCode? get() = value("code")
        val field: List<String>? get() = value("field")
        val message: String? get() = value("message")
    }

    class Customer(fields: JsonObject) : NodeResponse<Customer>(fields) {
        override fun parse(field: String, value: JsonElement) = when (field) {
            "metafields" -> list(value, field, ::Metafield)
            "orders" -> OrderConnection(jsonAsObject(value, field))
            else -> super.parse(field, value)
        }

        val email: String? get() = value("email")
        val firstName: String? get() = value("firstName")
        val lastName: String? get() = value("lastName")
        val metafields: List<Metafield?>? get() = value("metafields")
        val orders: OrderConnection? get() = value("orders")
    }

    class Metafield(fields: JsonObject) : NodeResponse<Metafield>(fields) {
        val namespace: String get() = value("namespace")
        val key: String get() = value("key")
        val value: String get() = value("value")
    }

    class OrderConnection(fields: JsonObject) : Response<OrderConnection>(fields) {
        override fun parse(field: String, value: JsonElement) = list(value, field, ::OrderEdge)
        val edges: List<OrderEdge>? get() = value("edges")
    }

    class OrderEdge(fields: JsonObject) : Response<OrderEdge>(fields) {
        override fun parse(field: String, value: JsonElement) = Order(jsonAsObject(value, field))
        val node: Order get() = value("node")
    }

    class Order(fields: JsonObject) : NodeResponse<Order>(fields) {
        val name: String? get() = value("name")
    }

    /** A product, as the recently viewed section shows it; setTitle sets it without a shop answer. */
    class Product(fields: JsonObject = JsonObject()) : Response<Product>(fields) {
        override fun parse(field: String, value: JsonElement) =
            if (field == "featuredImage") Image(jsonAsObject(value, field)) else super.parse(field, value)

        fun setTitle(title: String) = apply { optimisticData[getKey("title")] = title }
        val title: String? get() = value("title")
        val featuredImage: Image? get() = value("featuredImage")
    }

    class Image(fields: JsonObject) : Response<Image>(fields) {
        val url: String? get() = value("url")
    }
}
