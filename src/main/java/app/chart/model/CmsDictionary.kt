/*
 * Holds a dictionary entry's type, key, optional category key and translations map.
 */
package app.chart.model

import com.peldero.bfc.model.DictionaryType

data class CmsDictionary (
  val type: DictionaryType,
  @JvmField val key: String,
  val categoryKey: String?,
  val translations: Map<String, String>
)
