package device

/***
 * Data structure for storage of event log data in device memory.
 */
data class StoredEventLog(
    val wasRtcClockSet: Boolean,
    val wasDeviceBusy: Boolean,
    val timeSeconds: Int,
    val eventType: Int,
    val eventFlags: Int
)
