package device

/***
 * Data structure for storage of event log data in device memory.
 */
data class StoredEventLog(
    val rtcUnsetMode: Boolean,
    val eventFlag: Boolean,
    val deviceTime: Int,
    val eventCode: Byte,
    val eventData: Byte
)
