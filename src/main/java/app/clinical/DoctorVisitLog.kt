/*
 * Holds one doctor visit row, with its versioning, deletion, sync and cloud fields, and prints it
 * as an indented block of lines for logging.
 */
package app.clinical

import com.squareup.sqldelight.ColumnAdapter

/**
 * Only uuid and doctorTags are non-null. doctorTags is a list that TagLookup's adapter maps onto
 * one stored string column.
 */
data class DoctorVisitLog(
    val uuid: String,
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
    val doctorName: String?,
    val doctorAddress: String?,
    val doctorTags: List<String>,
    val doctorSpecialization: String?,
    val doctorPhone: String?,
    val isInCloud: Long?
) {
    // Converts the doctor tags list to and from its single string column.
    class TagLookup(val doctorTagsAdapter: ColumnAdapter<List<String>, String>)

    /**
     * Replaces the toString that the data class would generate. trimMargin removes everything up
     * to each '|' and drops the blank first and last lines, so the text opens with 'DoctorVisitLog
     * [', and a null field prints as 'null'.
     */
    override fun toString(): String {
        return """
  |DoctorVisitLog [
  |  UUID: $uuid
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
  |  doctorName: $doctorName
  |  doctorAddress: $doctorAddress
  |  doctorTags: $doctorTags
  |  doctorSpecialization: $doctorSpecialization
  |  doctorPhone: $doctorPhone
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
    }
}
