/*
 * Holds one scheduled notification row, tying a reminder uuid to a local notification id and a
 * trigger timestamp, all of them nullable.
 */
package app.clinical

data class ScheduledNotification (
    val uuid: String,
    val reminderUuid: String?,
    val localNotificationId: String?,
    val triggerTimestamp: Long?
) {
    override fun toString(): String = """
  |ScheduledNotification [
  |  UUID: $uuid
  |  reminderUUID: $reminderUuid
  |  localNotificationId: $localNotificationId
  |  triggerTimestamp: $triggerTimestamp
  |]
  """.trimMargin()
}
