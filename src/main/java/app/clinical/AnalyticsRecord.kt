/*
 * Holds one analytics row; only UUID is non-null, and toString prints all eight fields one per
 * line.
 */
package app.clinical

data class AnalyticsRecord(
    val UUID: String,
    val rkey: String?,
    val appUserId: String?,
    val eventTimestamp: String?,
    val appVersion: String?,
    val phoneOs: String?,
    val phoneOsVersion: String?,
    val appLocale: String?
) {
    override fun toString(): String {
        // trimMargin strips everything up to each bar and drops the blank first and last lines; a
        // null field prints as null.
        return """
      |AnalyticsRecord [
      |  UUID: $UUID
      |  rkey: $rkey
      |  appUserId: $appUserId
      |  eventTimestamp: $eventTimestamp
      |  appVersion: $appVersion
      |  phoneOs: $phoneOs
      |  phoneOsVersion: $phoneOsVersion
      |  appLocale: $appLocale
      |]
      """.trimMargin()
    }
}
