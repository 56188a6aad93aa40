/*
 * Shows the recently viewed products section in one of three Compose states, chosen from a
 * RecentlyViewedUIState: a horizontal row of product cards, a bordered loading box, or a bordered
 * empty box. Product cards reuse a view-based item layout and ProductWithVariantViewHolder through
 * AndroidView. The holder does the binding and click wiring, and Compose only arranges the row.
 * The click callback passes unchanged from RecentlyViewedContent down to each card, which calls it
 * with the supplied Context and that card's ProductWithVariantId. Colours, shapes and spacing all
 * come from BelvirexTheme, so callers and previews must wrap these composables in it.
 */
package co.belvirex.app.account.modules.myAccount.recentlyViewed

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import co.belvirex.app.account.R
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.viewholders.ProductWithVariantViewHolder
import co.belvirex.commonandroid.extensions.view.inflate
import co.belvirex.commonandroid.extensions.view.setSafeOnClickListener
import co.belvirex.commonuicompose.theme.BelvirexTheme
import com.bumptech.glide.Glide
import com.shopify.buy3.Storefront
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun RecentlyViewedContent(
    context: Context,
    recentlyViewedUIState: RecentlyViewedUIState,
    onRecentlyViewedProductClicked: (Context, ProductWithVariantId) -> Unit
) {
    // Success shows the list and Loading shows the spinner box. Empty and Error share one box, and
    // any other state renders nothing.
    when (recentlyViewedUIState) {
        is RecentlyViewedUIState.Success -> {
            // The caller's Context, not LocalContext, is what each card later hands to Glide and
            // to the click callback.
            RecentlyViewedList(
                context = context,
                products = recentlyViewedUIState.recentlyViewedProducts,
                onProductItemClick = onRecentlyViewedProductClicked
            )
        }

        is RecentlyViewedUIState.Loading -> {
            RecentlyViewedLoading()
        }

        is RecentlyViewedUIState.Empty,
        is RecentlyViewedUIState.Error -> {
            RecentlyViewedEmpty()
        }

        else -> Unit
    }
}

@Composable
private fun RecentlyViewedList(
    context: Context,
    products: ImmutableList<ProductWithVariantId>,
    onProductItemClick: (Context, ProductWithVariantId) -> Unit
) {
    // Cards are separated by the theme gutter, and LazyRow composes only the cards near the
    // visible range.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter)) {
        // Items are addressed by position: for three products, it runs 0, 1, 2 and each pass reads
        // products[it].
        items(products.size) {
            val product = products[it]
            // The factory only creates an empty ConstraintLayout. The item layout is inflated into
            // it, attached as its only child, and bound inside update, which captures this item's
            // product.
            AndroidView(
                factory = { context ->
                    ConstraintLayout(context)
                },
                modifier = Modifier,
                update = { layout ->
                    val glide = Glide.with(context)
                    layout.removeAllViews()
                    val view = layout.inflate(R.layout.recently_viewed_product_item, true)
                    val recentlyViewedHolder = ProductWithVariantViewHolder(
                        glide,
                        layout,
                        view
                    )
                    recentlyViewedHolder.setItem(product)
                    recentlyViewedHolder.itemView.setSafeOnClickListener {
                        // The callback receives the outer context parameter rather than the
                        // layout's own context, along with the product captured by this update.
                        onProductItemClick(
                            context,
                            product
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun RecentlyViewedEmpty(
    modifier: Modifier = Modifier
) {
    // The box has a fixed 144dp height, full width and a card border in the deactivated colour,
    // which are the same as the loading box. Switching between these two states therefore keeps
    // the section the same size.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(144.dp)
            .border(
                width = 1.dp,
                color = BelvirexTheme.colors.fixedColors.deactivated,
                shape = BelvirexTheme.shapes.card
            )
            .padding(BelvirexTheme.spacing.grid.large),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The content description reuses the message string, so screen readers announce the same
        // text that is shown beneath the icon.
        Icon(
            painter = painterResource(id = R.drawable.ic_acts_shop),
            tint = BelvirexTheme.colors.fixedColors.deactivated,
            contentDescription = stringResource(id = R.string.your_recently_viewed_items_empty)
        )
        Text(
            text = stringResource(id = R.string.your_recently_viewed_items_empty),
            style = BelvirexTheme.typography.h2,
            color = BelvirexTheme.colors.fixedColors.deactivated,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun RecentlyViewedLoading(
    modifier: Modifier = Modifier
) {
    // This uses the same frame as the empty box, but the single child is centred vertically
    // instead of being spaced by grid.medium.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(144.dp)
            .border(
                width = 1.dp,
                color = BelvirexTheme.colors.fixedColors.deactivated,
                shape = BelvirexTheme.shapes.card
            )
            .padding(BelvirexTheme.spacing.grid.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The indeterminate spinner uses the theme accent colour and shows no progress value.
        CircularProgressIndicator(color = BelvirexTheme.colors.themeColors.accentColor)
    }
}

@Preview
@Composable
fun RecentlyViewedSuccessPreview() {
    // Three identical products with only a title set are wrapped in a persistent list so they fit
    // the ImmutableList type that Success carries.
    val products = persistentListOf(
        ProductWithVariantId(Storefront.Product().apply { setTitle("Nothing But Trouble Coat Black Lorem Ipsum") }, ""),
        ProductWithVariantId(Storefront.Product().apply { setTitle("Nothing But Trouble Coat Black Lorem Ipsum") }, ""),
        ProductWithVariantId(Storefront.Product().apply { setTitle("Nothing But Trouble Coat Black Lorem Ipsum") }, ""),
    )
    BelvirexTheme {
        // Calling through RecentlyViewedContent lets this preview exercise the Success branch of
        // the dispatch. The click callback ignores both arguments.
        RecentlyViewedContent(
            context = LocalContext.current,
            recentlyViewedUIState = RecentlyViewedUIState.Success(recentlyViewedProducts = products),
            onRecentlyViewedProductClicked = { _, _ -> }
        )
    }
}

@Preview
@Composable
fun RecentlyViewedLoadingPreview() {
    BelvirexTheme {
        // This calls the loading box directly, skipping the state dispatch.
        RecentlyViewedLoading()
    }
}

@Preview
@Composable
fun RecentlyViewedErrorPreview() {
    BelvirexTheme {
        RecentlyViewedEmpty() // We want error and empty state to be the same in this case
    }
}

@Preview
@Composable
fun RecentlyViewedEmptyPreview() {
    BelvirexTheme {
        // This renders the same composable as the error preview, matching how the dispatch treats
        // Empty and Error.
        RecentlyViewedEmpty()
    }
}
