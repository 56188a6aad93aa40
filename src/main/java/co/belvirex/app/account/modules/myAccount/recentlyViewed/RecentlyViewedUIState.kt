/*
 * The states a recently viewed list can be in: loading, empty, failed, or loaded with the products
 * and the variant chosen for each.
 */
package co.belvirex.app.account.modules.myAccount.recentlyViewed

import co.belvirex.app.utils.pokos.ProductWithVariantId
import kotlinx.collections.immutable.ImmutableList

sealed class RecentlyViewedUIState {
    data class Success(val recentlyViewedProducts: ImmutableList<ProductWithVariantId>) : RecentlyViewedUIState()
    object Loading : RecentlyViewedUIState()
    object Empty : RecentlyViewedUIState()
    object Error : RecentlyViewedUIState()
}
