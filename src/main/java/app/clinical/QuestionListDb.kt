/*
 * Holds one question list entry of a timeline: its origin device serial and model, mobileUUID,
 * version, user, creation and update timestamps, the deleted, synced and in-cloud flags as
 * nullable Long, and a title.
 */
package app.clinical

/**
 * Only UUID is non-null, and no parameter has a default, so every other field must be passed,
 * possibly as null.
 */
data class QuestionListDb(
    val UUID: String, 
    val timelineUUID: String?, 
    val deviceOfOriginSerial: String?, 
    val deviceModel: String?, 
    val mobileUUID: String?, 
    val version: Long?, 
    val isDeleted: Long?, 
    val userCreatedTimestamp: Long?, 
    val creationTimestamp: Long?, 
    val lastUpdateTimestamp: Long?, 
    val isSynced: Long?, 
    val title: String?, 
    val isInCloud: Long?
) {
    /**
     * Prints each field on its own line, indented two spaces under the header.
     */
    override fun toString(): String = """
  |QuestionListDb [
  |  UUID: $UUID
  |  timelineUUID: $timelineUUID
  |  deviceOfOriginSerial: $deviceOfOriginSerial
  |  deviceModel: $deviceModel
  |  mobileUUID: $mobileUUID
  |  version: $version
  |  isDeleted: $isDeleted
  |  userCreatedTimestamp: $userCreatedTimestamp
  |  creationTimestamp: $creationTimestamp
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  title: $title
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
}
