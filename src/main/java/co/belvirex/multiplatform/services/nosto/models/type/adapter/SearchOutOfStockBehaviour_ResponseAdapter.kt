/*
 * Converts SearchOutOfStockBehaviour between the enum and its raw JSON string: parsing hands the
 * string to safeValueOf, and writing emits the value's rawValue unchanged.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchOutOfStockBehaviour

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchOutOfStockBehaviour_ResponseAdapter : Adapter<SearchOutOfStockBehaviour> {
  /**
   * nextString() must yield a non-null string; a null fails the !! with NullPointerException.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchOutOfStockBehaviour = SearchOutOfStockBehaviour.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchOutOfStockBehaviour
  ) {
    writer.value(value.rawValue)
  }
}
