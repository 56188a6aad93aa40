/*
 * Turns SearchParamComparisonFunction values into their raw JSON strings and back: fromJson reads
 * one string and resolves it through safeValueOf, while toJson writes rawValue.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchParamComparisonFunction

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchParamComparisonFunction_ResponseAdapter : Adapter<SearchParamComparisonFunction> {
  /**
   * Because of !!, a null string from the reader raises NullPointerException instead of reaching
   * safeValueOf.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchParamComparisonFunction = SearchParamComparisonFunction.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchParamComparisonFunction
  ) {
    writer.value(value.rawValue)
  }
}
