/*
 * Reads and writes SearchFacetType as its raw JSON string, using safeValueOf when parsing a
 * response and rawValue when serializing.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchFacetType

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchFacetType_ResponseAdapter : Adapter<SearchFacetType> {
  /**
   * A JSON null here fails at !! with NullPointerException before safeValueOf is reached.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchFacetType = SearchFacetType.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchFacetType
  ) {
    writer.value(value.rawValue)
  }
}
