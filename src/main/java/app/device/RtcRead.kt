package app.device

/**
 * The thermometer's RTC characteristic as TS4SyncProtocol parses it: whether the device clock was
 * set, the device's reference time, its RTC clock timestamp, and the phone time (epoch seconds)
 * of the read.
 */
data class RtcRead(
    val isRtcSet: Boolean,
    val referenceSeconds: Long,
    val rtcClockTimestampSeconds: Long,
    val readAtSeconds: Long
)
