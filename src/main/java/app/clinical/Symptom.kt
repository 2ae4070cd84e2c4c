/*
 * Holds one symptom entry as an immutable record, with the same identity, device, version,
 * timestamp and flag fields as Medication. The symptom data itself sits in the two strings
 * symptomKeys and symptomValues.
 */
package app.clinical

/**
 * Only UUID is non-null. The generated equals, hashCode and copy cover all fourteen properties.
 */
data class Symptom(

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

    val symptomKeys: String?,

    val symptomValues: String?,

    val isInCloud: Long?

) {

    /**
     * trimMargin gives text from "Symptom [" to "]", and null fields print as "null".
     */
    override fun toString(): String {
        return """
  |Symptom [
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
  |  symptomKeys: $symptomKeys
  |  symptomValues: $symptomValues
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
    }

}
