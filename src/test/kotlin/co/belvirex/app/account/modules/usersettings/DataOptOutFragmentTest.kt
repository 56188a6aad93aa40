/*
 * Launches the whole MainActivity for a freshly signed-in customer and checks the data opt-out
 * switch end to end. The switch shows the value stored on the shop, flipping it writes the
 * metafield, and a failed save shows an error and leaves the switch off. Every test goes through
 * signInAndStart, which signs in, may store a value, launches the activity and waits for the
 * switch.
 */
package co.belvirex.app.account.modules.usersettings

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import co.belvirex.app.MainActivity
import co.belvirex.app.TestShop
import co.belvirex.app.models.settings.AppSettings
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.extensions.shopify.getDataOptOutMetafield
import co.belvirex.app.utils.repositories.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataOptOutFragmentTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val config = AppSettings.dataOptOutMetafield
    /**
     * JUnit builds the class again for each test, so every test has its own customer and starts
     * with no stored opt-out.
     */
    private val customer = TestShop.newCustomer()
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun signInAndStart(storedOptOut: Boolean? = null) {
        runBlocking { UserRepository.signIn(customer.email!!, TestShop.PASSWORD) }
        // Written before the launch so that the screen loads it; null leaves the customer with no
        // metafield, which the screen shows as off.
        storedOptOut?.let {
            runBlocking { UserDataSource.updateDataOptOut(config, customer, UserRepository.customerAccessToken!!, it, AppSettings.appId) }
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Loading is asynchronous, so this polls for up to 5 seconds until a toggleable node
        // exists.
        compose.waitUntil(5_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun storedValue() = runBlocking { UserRepository.fetchCustomer() }.getDataOptOutMetafield(config)?.value

    @After
    fun close() = scenario.close()

    @Test
    fun loadedScreen_showsAppAndStoredValue() {
        signInAndStart(storedOptOut = true)
        compose.onNodeWithText("Belvirex", substring = true).assertExists()
        compose.onNodeWithText("Privacy policy").assertExists()
        compose.onNode(isToggleable()).assertIsOn()
    }

    @Test
    fun flippingSwitch_changesMetafieldOnShop_andShownValue() {
        signInAndStart()
        compose.onNode(isToggleable()).assertIsOff().performClick()
        // runCatching turns a failed assertion into false, so the wait retries until the save's
        // round trip turns the switch on.
        compose.waitUntil(5_000) { runCatching { compose.onNode(isToggleable()).assertIsOn() }.isSuccess }
        assertEquals("""{"data_opt_out":true}""", storedValue())
    }

    @Test
    fun failedUpdate_showsErrorUntilDismissed() {
        signInAndStart()
        val backend = System.getProperty("mobileBelvirexUrl")
        // Changed only after the screen has loaded and put back in finally, so a timed-out wait
        // cannot leave later tests pointing at the dead port.
        System.setProperty("mobileBelvirexUrl", "http://127.0.0.1:1/") // a port where nothing listens
        try {
            compose.onNode(isToggleable()).performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Your choice could not be saved", substring = true).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            System.setProperty("mobileBelvirexUrl", backend)
        }
        compose.onNode(isToggleable()).assertIsOff()
        compose.onNodeWithText("Dismiss").performClick()
        compose.onNodeWithText("Your choice could not be saved", substring = true).assertDoesNotExist()
    }
}
