/*
 * Binds one ProductWithVariantId to a card's title and image, loading the image through the Glide
 * request manager it is given.
 */
package co.belvirex.app.utils.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.utils.pokos.ProductWithVariantId
import com.bumptech.glide.RequestManager

/** A product card: its image and title, in a view that holds the recently_viewed_product_item layout. */
class ProductWithVariantViewHolder(
    private val glide: RequestManager,
    parent: ViewGroup,
    view: View,
) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up once, when the holder is built, so binding a recycled card needs no
     * view search.
     */
    private val image: ImageView = view.findViewById(R.id.product_image)
    private val title: TextView = view.findViewById(R.id.product_title)

    fun setItem(item: ProductWithVariantId) {
        title.text = item.product.title
        // Loading into the same ImageView cancels its earlier request, so a recycled card does not
        // end up with the previous product's image.
        glide.load(item.product.featuredImage?.url).into(image)
    }
}
