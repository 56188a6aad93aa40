/*
 * Gives the part of a node's global id after its last slash, or the whole id when it has none.
 */
package co.belvirex.datamodel.helpers

import com.shopify.graphql.support.Node

object RawIdHelper {

    /** The numeric tail of a Shopify global id: 123 for gid://shopify/Customer/123. */
    fun rawId(node: Node): String = node.id.toString().substringAfterLast('/')
}
