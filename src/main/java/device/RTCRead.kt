/*
 * Holds whether the clock is set, plus three values counted in seconds.
 */
package device

data class RTCRead(
    val isSet: Boolean,
    val referenceSeconds: Long,
    val timezoneOffsetSeconds: Long,
    val rtcClockReadOperationTimestampSeconds: Long
)
