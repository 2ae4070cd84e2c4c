/*
 * Unit key paired with its value; equality compares both fields.
 */
package app.medication2

data class MedicationUnitData(
  @JvmField var key: String,
  @JvmField var value: String
)
