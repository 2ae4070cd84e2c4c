/*
 * Holds one analytics parameter row as an immutable value: its own UUID, an optional recId, a key,
 * and separate nullable text and numeric value slots.
 */
package app.clinical

data class AnalyticsParameter @JvmOverloads constructor(
    val UUID: String,
    val recId: String?,
    val key: String?,
    val stringValue: String?,
    val numberValue: Long?
) {
    override fun toString(): String = """
  |AnalyticsParameter [
  |  UUID: $UUID
  |  recId: $recId
  |  key: $key
  |  stringValue: $stringValue
  |  numberValue: $numberValue
  |]
  """.trimMargin()
}
