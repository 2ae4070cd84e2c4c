/*
 * Holds one note row as an immutable value: its content plus timeline, device-origin, version,
 * timestamp and sync metadata. equals and hashCode cover every constructor field, so two notes
 * differing only in a timestamp are unequal.
 */
package app.clinical

data class Note @JvmOverloads constructor(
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
    val content: String?,
    val isInCloud: Long?,
) {
    /**
     * trimMargin drops the blank first and last lines and everything up to each leading bar, so
     * the output starts with "Note [" and lists one field per line.
     */
    override fun toString(): String = """
  |Note [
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
  |  content: $content
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
}
