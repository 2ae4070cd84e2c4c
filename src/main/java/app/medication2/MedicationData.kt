package app.medication2

/**
 * The fields are mutable, and equality covers all of them, which canSave relies on.
 */
data class MedicationData(
  var timestamp: Long,
  var key: String,
  var name: String,
  var dose: String,
  var unit: MedicationUnitData?
) {
  companion object
}
