/*
 * Reads and writes the sort-order enum as a JSON string for Apollo, in the same way as the weekday
 * adapter: the text goes through safeValueOf, and rawValue is written back.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchSortOrder
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchSortOrder_ResponseAdapter : Adapter<SearchSortOrder> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchSortOrder {
    val rawValue = reader.nextString()!!
    return SearchSortOrder.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchSortOrder,
  ) {
    // Emits rawValue, the same string form that fromJson expects to read.
    writer.value(value.rawValue)
  }
}
