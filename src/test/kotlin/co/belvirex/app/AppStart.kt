/*
 * The customer is signed in before the activity launches, because the opt-out view model fetches
 * the customer as soon as it is created. The test then waits for the switch and dumps the
 * semantics tree as text.
 */
package co.belvirex.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import co.belvirex.app.utils.dataSources.shopify.user.UserDataSource
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in Robolectric (README): signs the customer of -Demail/-Dpassword in on the shop of the settings
 * (creating the customer when the shop has none; this stands for the sign-in screen, which is not in this module),
 * starts the launcher activity, prints what its screen shows and writes it to target/screenshots/app-start.png.
 * With -Dflip=true it then flips the switch, and prints the screen again.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Walks the semantics tree depth first: a node's own text, then its switch state, then its
     * children's, so the printed order follows the tree.
     */
    private fun SemanticsNode.shown(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.ToggleableState)?.let { "[switch: $it]" }) +
            children.flatMap { it.shown() }

    /**
     * Fails unless exactly one toggleable node is on screen.
     */
    private fun switchState() = compose.onNode(isToggleable()).fetchSemanticsNode().config[SemanticsProperties.ToggleableState]

    private fun printScreen() {
        // Waits until Compose is idle, so the printout reflects the latest state.
        compose.waitForIdle()
        println(compose.onRoot().fetchSemanticsNode().shown().joinToString("\n"))
    }

    @Test
    fun start() {
        val email = System.getProperty("email", "ada@example.com")
        val password = System.getProperty("password", "s3cret-Pass")
        runBlocking {
            try {
                UserRepository.signIn(email, password)
            } catch (e: UserException) {
                UserDataSource.createCustomer("Ada", "Lovelace", email, password)
                UserRepository.signIn(email, password)
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
            printScreen()
            // onActivity runs on the main thread, where the view can be drawn.
            scenario.onActivity { println("Screenshot: " + it.window.decorView.writePng("app-start").absolutePath) }
            if (System.getProperty("flip") == "true") {
                val before = switchState()
                compose.onNode(isToggleable()).performClick()
                // The wait ends once the switch changes or a node with the text Dismiss appears,
                // so a failed write also stops it.
                compose.waitUntil(10_000) { switchState() != before || compose.onAllNodesWithText("Dismiss").fetchSemanticsNodes().isNotEmpty() }
                printScreen()
            }
        }
    }
}
