/*
 * Converts the JSON result of a collection search query to and from nested typed models, with one
 * adapter object per selection level. Parsing starts at Data and descends through Search and
 * Products into lists of Hit and Facet. Facet reads __typename first, then rewinds and parses the
 * same object again with each fragment adapter whose type matches. Each fromJson gathers fields
 * into local nullable variables until selectName returns an index outside its list, then builds
 * the model, and each toJson writes fields back in the same order as its names.
 */
package co.belvirex.multiplatform.services.nosto.models.adapter

import co.belvirex.multiplatform.services.nosto.models.CollectionQuery
import co.belvirex.multiplatform.services.nosto.models.type.SearchFacetType
import co.belvirex.multiplatform.services.nosto.models.type.adapter.SearchFacetType_ResponseAdapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.DoubleAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes

/**
 * Holds one adapter per selection; nested adapters are referenced by object name, so their order
 * in this file does not matter.
 */
object CollectionQuery_ResponseAdapter {
  object Data : Adapter<CollectionQuery.Data> {
    /**
     * The position of each name in this list is the index that selectName returns, so the when
     * branches below must follow the same order.
     */
    val RESPONSE_NAMES: List<String> = listOf("search")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.Data {
      var _search: CollectionQuery.Search? = null
      while(true) {
        // The loop reads fields in whatever order they appear in the JSON and stops on any index
        // not in 0 until RESPONSE_NAMES.size, including the end of the object.
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the search object and a JSON null are accepted, so a missing or null search
          // yields Data(search = null).
          0 -> _search = Search.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CollectionQuery.Data(
        search = _search
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Data): Unit {
      writer.name("search")
      Search.obj().nullable().toJson(writer, customScalarAdapters,
          value.search)
    }
  }

  /**
   * Parses one entry of a terms facet's data list; all three fields are required.
   */
  object Data1 : Adapter<CollectionQuery.Data1> {
    val RESPONSE_NAMES: List<String> = listOf("value", "count", "selected")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.Data1 {
      var _value: String? = null
      var _count: Int? = null
      var _selected: Boolean? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _value = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _count = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _selected = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Each !! throws a NullPointerException if the JSON lacked that key, so a partial entry
      // fails the whole parse instead of producing defaults.
      return CollectionQuery.Data1(
        value = _value!!,
        count = _count!!,
        selected = _selected!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Data1): Unit {
      writer.name("value")
      StringAdapter.toJson(writer, customScalarAdapters, value.value)
      writer.name("count")
      IntAdapter.toJson(writer, customScalarAdapters, value.count)
      writer.name("selected")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.selected)
    }
  }

  /**
   * Facet is polymorphic: only __typename is read directly, and the fields of each concrete facet
   * come from the matching fragment adapter.
   */
  object Facet : Adapter<CollectionQuery.Facet> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.Facet {
      var _onSearchTermsFacet: CollectionQuery.OnSearchTermsFacet? = null
      var _onSearchStatsFacet: CollectionQuery.OnSearchStatsFacet? = null
      // __typename stays null until its key is read; the other keys are left unread by this loop
      // and read again after rewind.
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A facet without __typename cannot be matched to a fragment, so parsing fails here with an
      // IllegalStateException.
      check(__typename != null) {
        "__typename was not found"
      }
      // evaluate is true when __typename equals the listed type name, so for "SearchStatsFacet"
      // only the stats branch runs and for an unknown type both fragments stay null.
      if (possibleTypes("SearchStatsFacet").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        // rewind returns the reader to the start of this object so the fragment adapter can read
        // id, field and the other keys that the loop above skipped; this only works because
        // Products wraps Facet with obj(true), the buffered form.
        reader.rewind()
        _onSearchStatsFacet = OnSearchStatsFacet.fromJson(reader, customScalarAdapters)
      }
      // Checked independently of the stats branch, with its own rewind, so the order of these two
      // blocks does not affect the result.
      if (possibleTypes("SearchTermsFacet").evaluate(customScalarAdapters.adapterContext.variables(), __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        _onSearchTermsFacet = OnSearchTermsFacet.fromJson(reader, customScalarAdapters)
      }
      return CollectionQuery.Facet(
        __typename = __typename,
        onSearchStatsFacet = _onSearchStatsFacet,
        onSearchTermsFacet = _onSearchTermsFacet
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Facet): Unit {
      // The fragment fields are written into this same object after __typename, not under a
      // separate key, mirroring how fromJson read them from one object.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // A fragment that was not matched during parsing is null and writes nothing, leaving an
      // object with only __typename.
      if (value.onSearchStatsFacet != null) {
        OnSearchStatsFacet.toJson(writer, customScalarAdapters, value.onSearchStatsFacet)
      }
      if (value.onSearchTermsFacet != null) {
        OnSearchTermsFacet.toJson(writer, customScalarAdapters, value.onSearchTermsFacet)
      }
    }
  }

  /**
   * Both product fields are nullable, so a hit with neither key still parses as Hit(null, null).
   */
  object Hit : Adapter<CollectionQuery.Hit> {
    val RESPONSE_NAMES: List<String> = listOf("productId", "name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CollectionQuery.Hit {
      var _productId: String? = null
      var _name: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CollectionQuery.Hit(
        productId = _productId,
        name = _name
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Hit): Unit {
      writer.name("productId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  /**
   * Read only through Facet after rewind; the reader is positioned inside the facet object, whose
   * __typename key is not in this list.
   */
  object OnSearchStatsFacet : Adapter<CollectionQuery.OnSearchStatsFacet> {
    /**
     * min and max are required doubles, so a stats facet missing either bound fails to parse.
     */
    val RESPONSE_NAMES: List<String> = listOf("id", "field", "type", "name", "min", "max")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.OnSearchStatsFacet {
      var _id: String? = null
      var _field: String? = null
      var _type: SearchFacetType? = null
      var _name: String? = null
      var _min: Double? = null
      var _max: Double? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _field = StringAdapter.fromJson(reader, customScalarAdapters)
          // The facet type enum is decoded by its own adapter, and toJson encodes it with the same
          // adapter.
          2 -> _type = SearchFacetType_ResponseAdapter.fromJson(reader, customScalarAdapters)
          3 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _min = DoubleAdapter.fromJson(reader, customScalarAdapters)
          5 -> _max = DoubleAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Every field is required here; a missing key throws from !! rather than returning a partial
      // fragment.
      return CollectionQuery.OnSearchStatsFacet(
        id = _id!!,
        field = _field!!,
        type = _type!!,
        name = _name!!,
        min = _min!!,
        max = _max!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.OnSearchStatsFacet): Unit {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("field")
      StringAdapter.toJson(writer, customScalarAdapters, value.field)
      writer.name("type")
      SearchFacetType_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("min")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.min)
      writer.name("max")
      DoubleAdapter.toJson(writer, customScalarAdapters, value.max)
    }
  }

  /**
   * Like the stats fragment, reached only from Facet after rewind, and differs from it by carrying
   * a list of Data1 entries instead of min and max.
   */
  object OnSearchTermsFacet : Adapter<CollectionQuery.OnSearchTermsFacet> {
    val RESPONSE_NAMES: List<String> = listOf("id", "field", "type", "name", "data")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.OnSearchTermsFacet {
      var _id: String? = null
      var _field: String? = null
      var _type: SearchFacetType? = null
      var _name: String? = null
      var _data: List<CollectionQuery.Data1>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _field = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _type = SearchFacetType_ResponseAdapter.fromJson(reader, customScalarAdapters)
          3 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          // The list itself and each element are non-null, so a JSON null here or inside the array
          // causes a parse failure.
          4 -> _data = Data1.obj().list().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CollectionQuery.OnSearchTermsFacet(
        id = _id!!,
        field = _field!!,
        type = _type!!,
        name = _name!!,
        data = _data!!
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.OnSearchTermsFacet): Unit {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("field")
      StringAdapter.toJson(writer, customScalarAdapters, value.field)
      writer.name("type")
      SearchFacetType_ResponseAdapter.toJson(writer, customScalarAdapters, value.type)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("data")
      Data1.obj().list().toJson(writer, customScalarAdapters,
          value.data)
    }
  }

  /**
   * hits and total are required while size and facets may be absent or null.
   */
  object Products : Adapter<CollectionQuery.Products> {
    val RESPONSE_NAMES: List<String> = listOf("hits", "total", "size", "facets")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.Products {
      var _hits: List<CollectionQuery.Hit>? = null
      var _total: Int? = null
      var _size: Int? = null
      var _facets: List<CollectionQuery.Facet>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Hits use the plain obj() wrapper because Hit never rewinds.
          0 -> _hits = Hit.obj().list().fromJson(reader,
              customScalarAdapters)
          1 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
          // size may be null, unlike total, which goes through the non-null IntAdapter.
          2 -> _size = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers each facet object so Facet.fromJson can rewind; the list may be null
          // but its elements may not, so a null facet entry fails parsing.
          3 -> _facets = Facet.obj(true).list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // For example, a response with hits [] and total 0 but no size or facets yields
      // Products(hits = [], total = 0, size = null, facets = null).
      return CollectionQuery.Products(
        hits = _hits!!,
        total = _total!!,
        size = _size,
        facets = _facets
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Products): Unit {
      writer.name("hits")
      Hit.obj().list().toJson(writer, customScalarAdapters,
          value.hits)
      writer.name("total")
      IntAdapter.toJson(writer, customScalarAdapters, value.total)
      writer.name("size")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.size)
      writer.name("facets")
      // The same buffered, nullable-list form is used on write so the two directions stay
      // symmetric.
      Facet.obj(true).list().nullable().toJson(writer, customScalarAdapters,
          value.facets)
    }
  }

  /**
   * Sits between Data and Products; a missing or null products key yields Search(products = null).
   */
  object Search : Adapter<CollectionQuery.Search> {
    val RESPONSE_NAMES: List<String> = listOf("products")

    override fun fromJson(reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters): CollectionQuery.Search {
      var _products: CollectionQuery.Products? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Products is nullable here, so an empty search result can still be represented without
          // failing the parse.
          0 -> _products = Products.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CollectionQuery.Search(
        products = _products
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: CollectionQuery.Search): Unit {
      writer.name("products")
      Products.obj().nullable().toJson(writer, customScalarAdapters,
          value.products)
    }
  }
}
