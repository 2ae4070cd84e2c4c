/*
 * Mutable medication form state; as a data class, equality compares all five fields.
 */
package app.medication2

data class MedicationData(
  @JvmField var timestamp: Long,
  @JvmField var key: String,
  @JvmField var name: String,
  @JvmField var dose: String,
  @JvmField var unit: MedicationUnitData?
) {
  companion object
}
