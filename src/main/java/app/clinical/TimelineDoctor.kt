/*
 * Holds one record joining a timeline UUID to a doctor UUID. It carries device origin, version,
 * timestamps and sync state. The flags isDeleted, isSynced and isPrimary are nullable Longs, not
 * Booleans.
 */
package app.clinical

data class TimelineDoctor  constructor(val UUID:String,
                                  val timelineUUID : String?,
                                  val doctorUUID : String?,
                                  val deviceOfOriginSerial : String?,
                                  val deviceModel : String?,
                                  val mobileUUID: String?,
                                  val version : Long?,
                                  val isDeleted : Long?,
                                  val creationTimestamp : Long?,
                                  val lastUpdateTimestamp : Long?,
                                  val isSynced : Long?,
                                  val isPrimary : Long?,
                                  val related : String?) {

    /**
     * Replaces the data class's one-line toString with one field per line; a null field prints as
     * "null".
     */
    override fun toString(): String {
        // trimMargin removes everything up to each "|" and drops the blank first and last lines,
        // so the text starts with "TimelineDoctor [".
        return """
  |TimelineDoctor [
  |  UUID: $UUID
  |  timelineUUID: $timelineUUID
  |  doctorUUID: $doctorUUID
  |  deviceOfOriginSerial: $deviceOfOriginSerial
  |  deviceModel: $deviceModel
  |  mobileUUID: $mobileUUID
  |  version: $version
  |  isDeleted: $isDeleted
  |  creationTimestamp: $creationTimestamp
  |  lastUpdateTimestamp: $lastUpdateTimestamp
  |  isSynced: $isSynced
  |  isPrimary: $isPrimary
  |  related: $related
  |]
  """.trimMargin()
    }
}
