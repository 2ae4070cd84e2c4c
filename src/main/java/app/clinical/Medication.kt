/*
 * Holds one medication entry as an immutable record: identity and sync metadata (timeline, device
 * and mobile UUIDs, version, timestamps, flags) plus medicine, dose and unit fields. MedicationDao
 * stores and returns these records.
 */
package app.clinical

/**
 * Only UUID is non-null. The generated equals, hashCode and copy cover all seventeen properties.
 */
data class Medication(

    val UUID: String,

    val timelineUuid: String?,

    val deviceOfOriginSerial: String?,

    val deviceModel: String?,

    val mobileUuid: String?,

    val version: Long?,

    val isDeleted: Long?,

    val userCreatedTimestamp: Long?,

    val creationTimestamp: Long?,

    val lastUpdateTimestamp: Long?,

    val isSynced: Long?,

    val medicineKey: String?,

    val value: String?,

    val dose: String?,

    val unitKey: String?,

    val unitValue: String?,

    val isInCloud: Long?

) {

    /**
     * Replaces the generated toString. trimMargin drops the blank first and last lines and the
     * text up to each "|", so output runs from "Medication [" to "]" and nulls print as "null".
     * The labels timelineUUID, mobileUUID and value_ differ from the property names.
     */
    override fun toString(): String {
        return """
  |Medication [
  |  UUID: $UUID
  |  timelineUUID: $timelineUuid
  |  deviceOfOriginSerial: $deviceOfOriginSerial
  |  deviceModel: $deviceModel
  |  mobileUUID: $mobileUuid
  |  version: $version
  |  isDeleted: $isDeleted
  |  userCreatedTimestamp: $userCreatedTimestamp
  |  creationTimestamp: $creationTimestamp
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  medicineKey: $medicineKey
  |  value_: $value
  |  dose: $dose
  |  unitKey: $unitKey
  |  unitValue: $unitValue
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
    }

}
