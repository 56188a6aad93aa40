/*
 * Reads and writes the weekday enum as a JSON string for Apollo: fromJson maps the text through
 * safeValueOf, and toJson writes back the enum's rawValue.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.SearchRuleScheduleWeekday
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchRuleScheduleWeekday_ResponseAdapter : Adapter<SearchRuleScheduleWeekday> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchRuleScheduleWeekday {
    // A null from the reader makes the !! throw a NullPointerException.
    val rawValue = reader.nextString()!!
    return SearchRuleScheduleWeekday.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SearchRuleScheduleWeekday,
  ) {
    writer.value(value.rawValue)
  }
}
