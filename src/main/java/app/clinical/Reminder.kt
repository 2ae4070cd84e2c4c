/*
 * Holds one reminder row as an immutable value that can link to a timeline, a doctor visit or a
 * medication by key, with every field except uuid nullable.
 */
package app.clinical

data class Reminder (
    val uuid: String,
    val timelineUuid: String?,
    val userCreatedTimestamp: Long?,
    val creationTimestamp: Long?,
    val lastUpdateTimestamp: Long?,
    val type: String?,
    val repeatType: String?,
    val repeatEndType: String?,
    val doctorVisitUuid: String?,
    val medicationKey: String?,
    val medicationName: String?,
    val medicationDose: String?,
    val medicationUnitKey: String?,
    val medicationUnitName: String?,
    val doctorVisitRemindType: String?
) {
    /**
     * The uuid-style fields print with UUID in their labels instead of their property spelling,
     * and trimMargin removes each line's indent up to the bar.
     */
    override fun toString(): String = """
  |Reminder [
  |  UUID: $uuid
  |  timelineUUID: $timelineUuid
  |  userCreatedTimestamp: $userCreatedTimestamp
  |  creationTimestamp: $creationTimestamp
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  type: $type
  |  repeatType: $repeatType
  |  repeatEndType: $repeatEndType
  |  doctorVisitUUID: $doctorVisitUuid
  |  medicationKey: $medicationKey
  |  medicationName: $medicationName
  |  medicationDose: $medicationDose
  |  medicationUnitKey: $medicationUnitKey
  |  medicationUnitName: $medicationUnitName
  |  doctorVisitRemindType: $doctorVisitRemindType
  |]
  """.trimMargin()
}
