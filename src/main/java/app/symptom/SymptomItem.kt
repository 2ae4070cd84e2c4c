/*
 * Immutable symptom record; equality compares key, category, name and defaultName.
 */
package app.symptom

data class SymptomItem(val key: String, val category: String, val name: String, val defaultName: String)
