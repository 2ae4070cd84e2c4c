package app.clinical

/**
 * Same columns as QuestionListDb, with vaccineKeys, vaccineValues and note in place of title. Only
 * UUID is required; version and flags are nullable Long values.
 */
data class Vaccine(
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
    val vaccineKeys: String?, 
    val vaccineValues: String?, 
    val note: String?, 
    val isInCloud: Long?
) {
    /**
     * Null fields print as the text "null".
     */
    override fun toString(): String = """
  |Vaccine [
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
  |  vaccineKeys: $vaccineKeys
  |  vaccineValues: $vaccineValues
  |  note: $note
  |  isInCloud: $isInCloud
  |]
  """.trimMargin()

    /** The vaccination's date as the user set it (addSymptomEntry stores it as userCreatedTimestamp). */
    val date: Long? get() = userCreatedTimestamp

    /** The note saved with the vaccination, which the profile form shows as its doctor. */
    val doctor: String? get() = note

    val uuid: String get() = UUID
}
