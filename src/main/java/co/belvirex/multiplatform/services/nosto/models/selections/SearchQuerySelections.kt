/*
 * Describes, as a tree of Apollo compiled selections, which search query fields are requested and
 * how nullable each one is. __root is the only public list: a search field with seven
 * variable-bound arguments, nesting __search, then __products, then hits and two conditional
 * facets lists with their per-type fragments. The private lists are declared leaf-first because
 * Kotlin runs object property initializers top to bottom, and a list read before its own
 * declaration would still be null.
 */
package co.belvirex.multiplatform.services.nosto.models.selections

import co.belvirex.multiplatform.services.nosto.models.type.GraphQLBoolean
import co.belvirex.multiplatform.services.nosto.models.type.GraphQLFloat
import co.belvirex.multiplatform.services.nosto.models.type.GraphQLInt
import co.belvirex.multiplatform.services.nosto.models.type.GraphQLString
import co.belvirex.multiplatform.services.nosto.models.type.SearchFacet
import co.belvirex.multiplatform.services.nosto.models.type.SearchFacetTerm
import co.belvirex.multiplatform.services.nosto.models.type.SearchFacetType
import co.belvirex.multiplatform.services.nosto.models.type.SearchProduct
import co.belvirex.multiplatform.services.nosto.models.type.SearchProducts
import co.belvirex.multiplatform.services.nosto.models.type.SearchResult

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledCondition
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

public object SearchQuerySelections {
  /**
   * Both hit fields are nullable strings, so a hit that lacks productId or name still parses.
   */
  private val __hits: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "productId",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type
    ).build()
  )

  /**
   * Read only for facets whose __typename is SearchStatsFacet; all six fields are non-null, with
   * min and max as floats.
   */
  private val __onSearchStatsFacet: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "field",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "type",
      type = SearchFacetType.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "min",
      type = GraphQLFloat.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "max",
      type = GraphQLFloat.type.notNull()
    ).build()
  )

  /**
   * __typename is selected next to the fragment because the fragment applies only when that value
   * is SearchStatsFacet.
   */
  private val __facets: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "SearchStatsFacet",
      possibleTypes = listOf("SearchStatsFacet")
    ).selections(__onSearchStatsFacet).build()
  )

  /**
   * Each term's value, count and selected flag are non-null.
   */
  private val __data: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "value",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "count",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "selected",
      type = GraphQLBoolean.type.notNull()
    ).build()
  )

  /**
   * Like the stats fields, but with data in place of min and max. Its type reads inside out: each
   * SearchFacetTerm is non-null, list() wraps them, and the outer notNull() makes the list
   * non-null, so data may be empty but not null.
   */
  private val __onSearchTermsFacet: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "field",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "type",
      type = SearchFacetType.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "name",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "data",
      type = SearchFacetTerm.type.notNull().list().notNull()
    ).selections(__data).build()
  )

  private val __facets1: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = GraphQLString.type.notNull()
    ).build(),
    CompiledFragment.Builder(
      typeCondition = "SearchTermsFacet",
      possibleTypes = listOf("SearchTermsFacet")
    ).selections(__onSearchTermsFacet).build()
  )

  /**
   * size is the only nullable scalar here. Both facets entries hold the same includeFacets
   * condition with inversion false, so they are kept or skipped together. They differ only in
   * their fragment, so each facet is read as stats or terms by its __typename.
   */
  private val __products: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "hits",
      type = SearchProduct.type.notNull().list().notNull()
    ).selections(__hits).build(),
    CompiledField.Builder(
      name = "total",
      type = GraphQLInt.type.notNull()
    ).build(),
    CompiledField.Builder(
      name = "size",
      type = GraphQLInt.type
    ).build(),
    CompiledField.Builder(
      name = "facets",
      type = SearchFacet.type.notNull().list()
    ).condition(
      listOf(
        CompiledCondition(
        "includeFacets",
        false
      )
      )
    ).selections(__facets).build(),
    CompiledField.Builder(
      name = "facets",
      type = SearchFacet.type.notNull().list()
    ).condition(
      listOf(
        CompiledCondition(
        "includeFacets",
        false
      )
      )
    ).selections(__facets1).build()
  )

  /**
   * redirect and products are both nullable, so a result may carry either one alone.
   */
  private val __search: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "redirect",
      type = GraphQLString.type
    ).build(),
    CompiledField.Builder(
      name = "products",
      type = SearchProducts.type
    ).selections(__products).build()
  )

  /**
   * Each argument binds to the operation variable of the same name; for example, accountId takes
   * whatever value the accountId variable holds when the request is made.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "search",
      type = SearchResult.type
    ).arguments(listOf(
        CompiledArgument.Builder("accountId", CompiledVariable("accountId")).build(),
        CompiledArgument.Builder("customRules", CompiledVariable("customRules")).build(),
        CompiledArgument.Builder("products", CompiledVariable("products")).build(),
        CompiledArgument.Builder("query", CompiledVariable("query")).build(),
        CompiledArgument.Builder("rules", CompiledVariable("rules")).build(),
        CompiledArgument.Builder("segments", CompiledVariable("segments")).build(),
        CompiledArgument.Builder("sessionParams", CompiledVariable("sessionParams")).build()
      )
      ).selections(__search).build()
  )
}
