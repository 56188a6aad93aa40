/*
 * Runs UserDataSource's calls against the shop that TestShop reaches, with each test using its own
 * freshly created customer, signed up as Ada Lovelace. signIn keeps only the access token from
 * authenticateUser's token-and-expiry pair. refused runs a suspend call that must throw a
 * UserException and returns that exception, so the test can check its message or messageRes.
 * TestShop.admin sets up orders and multipass tokens, and one test writes the metafield through
 * CustomerMetafieldService directly.
 */
package co.belvirex.app.utils.dataSources.shopify.user

import android.util.Log
import androidx.test.ext.junit.runners.AndroidJUnit4
import co.belvirex.app.R
import co.belvirex.app.TestShop
import co.belvirex.app.models.metafields.MetafieldToUpdate
import co.belvirex.app.models.metafields.UpdateCustomerMetafieldsRequest
import co.belvirex.app.models.settings.AppSettings
import co.belvirex.app.utils.extensions.shopify.getDataOptOutMetafield
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.services.CustomerMetafieldService
import co.belvirex.datamodel.helpers.RawIdHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException

@RunWith(AndroidJUnit4::class)
class UserDataSourceTest {

    private val config = AppSettings.dataOptOutMetafield
    private val customer = TestShop.newCustomer()

    private fun signIn() = runBlocking { UserDataSource.authenticateUser(customer.email!!, TestShop.PASSWORD).first }

    private fun <T> refused(call: suspend () -> T) = assertThrows(UserException::class.java) { runBlocking { call() } }

    @Test
    fun createCustomer_givesCustomer_andRefusesTakenEmail() {
        assertEquals("Ada" to "Lovelace", customer.firstName to customer.lastName)
        // The raw id must parse as a positive number, showing that the shop gave the customer a
        // real id.
        assertTrue(RawIdHelper.rawId(customer).toLong() > 0)
        val taken = refused { UserDataSource.createCustomer("Bob", "Byron", customer.email!!, "other") }
        assertEquals("Email has already been taken", taken.message)
    }

    @Test
    fun authenticateUser_givesTokenAndExpiry_andWrongPasswordGivesMessageRes() {
        val (token, expiry) = runBlocking { UserDataSource.authenticateUser(customer.email!!, TestShop.PASSWORD) }
        assertTrue(token.isNotEmpty() && expiry.isAfter(DateTime.now()))
        val wrong = refused { UserDataSource.authenticateUser(customer.email!!, "wrong") }
        assertEquals(R.string.user_error_wrong_credentials, wrong.messageRes)
    }

    @Test
    fun authenticateUser_withMultipassToken_thenRefusesItsReuse() {
        // The admin endpoint issues a multipass token for the customer's e-mail, which the shop
        // accepts only once.
        val multipassToken = TestShop.admin("admin/multipass", JsonObject().apply { addProperty("email", customer.email) })["multipassToken"].asString
        val (token, _) = runBlocking { UserDataSource.authenticateUser(multipassToken) }
        assertEquals(customer.email, runBlocking { UserDataSource.fetchCustomer(token, false) }.email)
        assertEquals(R.string.user_error_generic, refused { UserDataSource.authenticateUser(multipassToken) }.messageRes)
    }

    @Test
    fun fetchCustomer_withCache_answersRepeatedQueryFromCache() {
        val token = signIn()
        fun optOut(useCache: Boolean) =
            runBlocking { UserDataSource.fetchCustomer(token, useCache) }.getDataOptOutMetafield(config)?.value
        // The first cached read is answered by the shop and kept, with no metafield yet.
        assertNull(optOut(useCache = true))
        runBlocking { UserDataSource.updateDataOptOut(config, customer, token, true, AppSettings.appId) }
        // The query text is the same, so the cache answers with the earlier null even though the
        // shop now holds true; only the uncached read below sees the new JSON.
        assertNull(optOut(useCache = true))
        assertEquals("""{"data_opt_out":true}""", optOut(useCache = false))
    }

    @Test
    fun fetchOrders_givesOrdersThatTheAdminPutIn() {
        for (name in listOf("#1001", "#1002")) {
            TestShop.admin("admin/orders", JsonObject().apply { addProperty("email", customer.email); addProperty("name", name) })
        }
        // Orders come back in the order the admin added them; fetchOrders may give null, hence the
        // safe call.
        assertEquals(listOf("#1001", "#1002"), runBlocking { UserDataSource.fetchOrders(signIn()) }?.map { it.name })
    }

    @Test
    fun resetPassword_trueForKnownEmail_andRefusesUnknownEmail() {
        assertTrue(runBlocking { UserDataSource.resetPassword(customer.email!!) })
        assertEquals("Could not find customer", refused { UserDataSource.resetPassword("nobody@example.com") }.message)
    }

    @Test
    fun updateDataOptOut_createsMetafield_thenUpdatesOnlyItsKey() {
        val token = signIn()
        fun stored() = runBlocking { UserDataSource.fetchCustomer(token, false) }.getDataOptOutMetafield(config)!!
        runBlocking { UserDataSource.updateDataOptOut(config, customer, token, true, AppSettings.appId) }
        val created = stored()
        assertEquals("""{"data_opt_out":true}""", created.value)

        // another property of the metafield's JSON, written by another part of the app
        val withTheme = MetafieldToUpdate(RawIdHelper.rawId(created), config.namespace, config.key, """{"data_opt_out":true,"theme":"dark"}""")
        // Writes the JSON with an extra theme key straight to the metafield backend, under the
        // created metafield's raw id, so that the same metafield changes.
        runBlocking {
            RetrofitHelper.createClient(BuildConfigUtil().mobileBelvirexUrl, emptyList()).create(CustomerMetafieldService::class.java)
                .updateCustomerMetafields(UpdateCustomerMetafieldsRequest(AppSettings.appId, token, RawIdHelper.rawId(customer), "2023-07", listOf(withTheme)))
        }
        // Fetched again without the cache, so the customer handed to updateDataOptOut holds the
        // metafield as it now stands, theme included.
        val customerWithMetafield = runBlocking { UserDataSource.fetchCustomer(token, false) }
        runBlocking { UserDataSource.updateDataOptOut(config, customerWithMetafield, token, false, AppSettings.appId) }
        val updated = stored()
        // Same id: the metafield was updated in place, not created a second time.
        assertEquals(created.id, updated.id)
        // Compared as parsed JSON so that key order and spacing don't count; data_opt_out flips to
        // false while theme survives.
        assertEquals(JsonParser.parseString("""{"data_opt_out":false,"theme":"dark"}"""), JsonParser.parseString(updated.value))
    }

    @Test
    fun updateDataOptOut_failingCall_isLoggedAndRethrown() {
        assertThrows(HttpException::class.java) {
            runBlocking { UserDataSource.updateDataOptOut(config, customer, "not-a-token", true, AppSettings.appId) }
        }
        // single() also fails unless exactly one entry was logged under the UserDataSource tag;
        // ShadowLog holds the Log calls that Robolectric captured.
        val log = ShadowLog.getLogsForTag("UserDataSource").single()
        assertEquals(Log.ERROR to "Failed to update metafield", log.type to log.msg)
        assertTrue(log.throwable is HttpException)
    }
}
