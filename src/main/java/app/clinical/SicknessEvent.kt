/*
 * Holds one sickness period on a timeline, bounded by start and end timestamps, together with its
 * version, sync, deletion and cloud fields. It prints as an indented multi-line block, and any
 * null field appears as 'null'.
 */
package app.clinical

data class SicknessEvent(
    val uuid: String,
    val description: String?,
    val timelineUuid: String?,
    val startTimestamp: Long?,
    val endTimestamp: Long?,
    val version: Long?,
    val lastUpdateTimestamp: Long?,
    val isSynced: Long?,
    val isDeleted: Long?,
    val isInCloud: Long?
) {
    override fun toString(): String {
        return """
  |SicknessEvent [
  |  UUID: $uuid
  |  description: $description
  |  timelineUUID: $timelineUuid
  |  startTimestamp: $startTimestamp
  |  endTimestamp: $endTimestamp
  |  version: $version
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  isDeleted: $isDeleted
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
    }
}
