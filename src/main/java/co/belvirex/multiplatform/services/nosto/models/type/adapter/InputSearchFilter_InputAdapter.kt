/*
 * Writes a search filter input as JSON name/value pairs for a request and refuses to read one
 * back. toJson emits each Optional field only when it is Present, in a fixed order. The nested
 * any, all and not lists recurse through this same adapter, so a filter tree is written to
 * whatever depth the input nests.
 */
package co.belvirex.multiplatform.services.nosto.models.type.adapter

import co.belvirex.multiplatform.services.nosto.models.type.InputSearchFilter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object InputSearchFilter_InputAdapter : Adapter<InputSearchFilter> {
  /**
   * Throws IllegalStateException on every call; this type is only written, never parsed.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      InputSearchFilter = throw IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: InputSearchFilter
  ) {
    // Present(null) still writes the name and a JSON null; only Absent drops the key. For example,
    // field Present("brand") and value Present(listOf("a")) with the rest Absent gives
    // "field":"brand","value":["a"].
    if(value.field is Optional.Present) {
      writer.name("field")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.field)
    }

    if(value.value is Optional.Present) {
      writer.name("value")
      StringAdapter.list().nullable().present().toJson(writer,
          customScalarAdapters, value.value)
    }

    if(value.range is Optional.Present) {
      writer.name("range")
      // obj() adds the beginObject/endObject that this toJson never writes, so each range element
      // becomes its own JSON object.
      InputSearchRangeFilter_InputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.range)
    }

    if(value.hasValue is Optional.Present) {
      writer.name("hasValue")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.hasValue)
    }

    if(value.any is Optional.Present) {
      writer.name("any")
      InputSearchFilter_InputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.any)
    }

    if(value.all is Optional.Present) {
      writer.name("all")
      InputSearchFilter_InputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.all)
    }

    if(value.not is Optional.Present) {
      writer.name("not")
      InputSearchFilter_InputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.not)
    }

    if(value.prefix is Optional.Present) {
      writer.name("prefix")
      StringAdapter.list().nullable().present().toJson(writer,
          customScalarAdapters, value.prefix)
    }
  }
}
