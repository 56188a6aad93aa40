package co.belvirex.app.models.metafields

/** A metafield to write: an id updates that metafield, none creates one. */
data class MetafieldToUpdate(
    val id: String?,
    val namespace: String,
    val key: String,
    val value: String,
)
