/*
 * Holds one device event entry keyed by a non-null UUID. It carries the serial number, the RTC and
 * busy flags as nullable Long, the timeSeconds value, the event type and flags, and the creation
 * time.
 */
package app.clinical

data class DeviceLog(
    val UUID: String, 
    val serialNumber: String?, 
    val wasRtcClockSet: Long?, 
    val wasDeviceBusy: Long?, 
    val timeSeconds: Long?, 
    val eventType: Long?, 
    val eventFlags: Long?, 
    val creationTimestamp: Long?
) {
    override fun toString(): String = """
  |DeviceLog [
  |  UUID: $UUID
  |  serialNumber: $serialNumber
  |  wasRtcClockSet: $wasRtcClockSet
  |  wasDeviceBusy: $wasDeviceBusy
  |  timeSeconds: $timeSeconds
  |  eventType: $eventType
  |  eventFlags: $eventFlags
  |  creationTimestamp: $creationTimestamp
  |]
  """.trimMargin()
}
