/*
 * Serializes SearchRuleScheduleType as its rawValue string and parses it by handing the string
 * read from JSON to safeValueOf.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchRuleScheduleType

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SearchRuleScheduleType_ResponseAdapter : Adapter<SearchRuleScheduleType> {
  /**
   * If the reader returns null rather than a string, !! throws NullPointerException and parsing
   * stops.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SearchRuleScheduleType = SearchRuleScheduleType.safeValueOf(reader.nextString()!!)

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchRuleScheduleType
  ) {
    writer.value(value.rawValue)
  }
}
