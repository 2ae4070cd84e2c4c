/*
 * Describes one stored media attachment, linking a local file reference to a timeline and, through
 * timelineItemUuid, to one item on it. It carries the same version, deletion, sync and cloud
 * fields as the other records.
 */
package app.clinical

data class MediaFileReference(
    val uuid: String,
    val timelineUuid: String?,
    val mobileUuid: String?,
    val version: Long?,
    val isDeleted: Long?,
    val userCreatedTimestamp: Long?,
    val creationTimestamp: Long?,
    val lastUpdateTimestamp: Long?,
    val isSynced: Long?,
    val localFileReference: String?,
    val type: String?,
    val originalName: String?,
    val timelineItemUuid: String?,
    val fileExtension: String?,
    val isInCloud: Long?
) {
    /**
     * Only uuid is non-null, so any other line can print 'null'. The margin-trimmed text opens
     * with 'MediaFileReference [' and puts each field on its own line, indented two spaces.
     */
    override fun toString(): String {
        return """
  |MediaFileReference [
  |  UUID: $uuid
  |  timelineUUID: $timelineUuid
  |  mobileUUID: $mobileUuid
  |  version: $version
  |  isDeleted: $isDeleted
  |  userCreatedTimestamp: $userCreatedTimestamp
  |  creationTimestamp: $creationTimestamp
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  localFileReference: $localFileReference
  |  type: $type
  |  originalName: $originalName
  |  timelineItemUUID: $timelineItemUuid
  |  fileExtension: $fileExtension
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
    }
}
