package app.medication2

/**
 * Key and value are copied separately into the stored medication's unit fields.
 */
data class MedicationUnitData(
  var key: String,
  var value: String
)
