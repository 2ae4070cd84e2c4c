/*
 * Carries one temperature reading row in which only uuid is required, and every other column,
 * including the value and its unit, may be null. Flags such as isDeleted, isSynced, isManual and
 * isInCloud are held as Long numbers, not Booleans. Equality, hashCode and copy are derived from
 * all listed constructor fields.
 */
package app.clinical

/**
 * A single temperature measurement, linked to a timeline through [timelineUuid].
 */
data class TemperatureMeasurement(
    val uuid: String,
    val timelineUuid: String?,
    val serialNumber: String?,
    val deviceType: String?,
    val mobileUuid: String?,
    val version: Long?,
    val isDeleted: Long?,
    val userCreatedTimestamp: Long?,
    val creationTimestamp: Long?,
    val lastUpdateTimestamp: Long?,
    val isSynced: Long?,
    val value: Double?,
    val unit: String?,
    val isManual: Long?,
    val placeOfMeasurement: String?,
    val assignmentTimestamp: Long?,
    val originalReadingTimestamp: Long?,
    val readingDurationSeconds: Double?,
    val isInCloud: Long?,
    val parsedError: String?,
    val originalReadingUuid: String?,
) {
    /**
     * Some labels differ from the property names: timelineUuid prints as timelineUUID, mobileUuid
     * as mobileUUID and value as value_, so anything reading this text must match these labels.
     */
    override fun toString() = """
        |TemperatureMeasurement [
        |  UUID: $uuid
        |  timelineUUID: $timelineUuid
        |  serialNumber: $serialNumber
        |  deviceType: $deviceType
        |  mobileUUID: $mobileUuid
        |  version: $version
        |  isDeleted: $isDeleted
        |  userCreatedTimestamp: $userCreatedTimestamp
        |  creationTimestamp: $creationTimestamp
        |  lastUpdateTimestamp: $lastUpdateTimestamp
        |  isSynced: $isSynced
        |  value_: $value
        |  unit: $unit
        |  isManual: $isManual
        |  placeOfMeasurement: $placeOfMeasurement
        |  assignmentTimestamp: $assignmentTimestamp
        |  originalReadingTimestamp: $originalReadingTimestamp
        |  readingDurationSeconds: $readingDurationSeconds
        |  isInCloud: $isInCloud
        |  parsedError: $parsedError
        |  originalReadingUuid: $originalReadingUuid
        |]
        """.trimMargin()
}
