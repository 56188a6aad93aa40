/*
 * Reads SearchQueryField from a JSON string through safeValueOf and writes it back as its rawValue
 * string, so each value crosses JSON as plain text.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchQueryField

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchQueryField_ResponseAdapter : Adapter<SearchQueryField> {
  /**
   * The !! makes a null from nextString() throw NullPointerException rather than pass null on.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchQueryField = SearchQueryField.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchQueryField
  ) {
    writer.value(value.rawValue)
  }
}
