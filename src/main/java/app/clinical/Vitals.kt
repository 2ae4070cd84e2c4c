/*
 * Holds one vitals measurement row: a named, typed Double value with its unit, linked to a
 * timeline and to the device and mobile it came from, with version and flag fields as nullable
 * Longs.
 */
package app.clinical

data class Vitals (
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
    val name: String?,
    val type: String?,
    val value: Double?,
    val unit: String?,
    val isInCloud: Long?
) {
    /**
     * The value property prints under the label value_, unlike the other fields, whose labels
     * follow their own names.
     */
    override fun toString(): String = """
  |Vitals [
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
  |  name: $name
  |  type: $type
  |  value_: $value
  |  unit: $unit
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()
}
