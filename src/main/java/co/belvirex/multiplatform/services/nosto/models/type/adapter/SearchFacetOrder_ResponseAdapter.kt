/*
 * Maps SearchFacetOrder to and from its raw JSON string: fromJson reads a string and passes it to
 * safeValueOf, and toJson writes the value's rawValue.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchFacetOrder

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchFacetOrder_ResponseAdapter : Adapter<SearchFacetOrder> {
  /**
   * !! throws NullPointerException when the reader returns null instead of a string.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchFacetOrder = SearchFacetOrder.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchFacetOrder
  ) {
    writer.value(value.rawValue)
  }
}
