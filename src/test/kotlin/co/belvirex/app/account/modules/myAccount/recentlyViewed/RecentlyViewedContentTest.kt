/*
 * Renders RecentlyViewedContent in BelvirexTheme under Robolectric with native graphics and drives
 * it through its UI states. The content lambda reads a Compose state property, so a test calls
 * show once and then only assigns state to recompose. Titles are read from the classic View tree,
 * and the products the cards hand over on click are collected in clicked.
 */
package co.belvirex.app.account.modules.myAccount.recentlyViewed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import co.belvirex.app.R
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.writePng
import co.belvirex.commonuicompose.theme.BelvirexTheme
import com.shopify.buy3.Storefront
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecentlyViewedContentTest {

    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Products the content's click callback handed over, in click order.
     */
    private val clicked = mutableListOf<ProductWithVariantId>()

    /** The state shown; setting it later recomposes the content. */
    private var state: RecentlyViewedUIState by mutableStateOf(RecentlyViewedUIState.Loading)

    private fun show(first: RecentlyViewedUIState) {
        state = first
        // The lambda reads state on each composition, which is what lets later assignments to
        // state reach the screen.
        compose.setContent { BelvirexTheme { RecentlyViewedContent(LocalContext.current, state) { _, product -> clicked += product } } }
    }

    /**
     * Depth-first in child index order, so titles come back in layout order; a product_title view
     * ends the search on its branch, and one that isn't a TextView fails the cast.
     */
    private fun View.titleViews(): List<TextView> = when {
        id == R.id.product_title -> listOf(this as TextView)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).titleViews() }
        else -> emptyList()
    }

    @Test
    fun success_showsProductCards_andHandsClickedProduct() {
        val coat = ProductWithVariantId(Storefront.Product().setTitle("Trouble Coat"), "1")
        val boots = ProductWithVariantId(Storefront.Product().setTitle("Belvirex Boots"), "2")
        show(RecentlyViewedUIState.Success(persistentListOf(boots, coat)))
        compose.waitForIdle()
        // A new list binds the same slots again: each card shows only its new product.
        state = RecentlyViewedUIState.Success(persistentListOf(coat, boots))
        // Lets the recomposition and the rebinding of the cards finish before the views are read.
        compose.waitForIdle()

        val root = compose.activity.window.decorView
        val titles = root.titleViews()
        assertEquals(listOf("Trouble Coat", "Belvirex Boots"), titles.map { it.text.toString() })
        root.writePng("recently-viewed-success")

        (titles[1].parent.parent as View).performClick()
        assertEquals(listOf(boots), clicked)
    }

    @Test
    fun loading_showsProgress() {
        show(RecentlyViewedUIState.Loading)
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }

    @Test
    fun emptyAndError_showEmptyText() {
        show(RecentlyViewedUIState.Empty)
        compose.onNodeWithText("Items you view will show up here").assertExists()
        // Error reuses the empty-list text; finding the node waits for the recomposition first.
        state = RecentlyViewedUIState.Error
        compose.onNodeWithText("Items you view will show up here").assertExists()
    }
}
