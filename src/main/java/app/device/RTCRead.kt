/*
 * Clock read result: a set flag plus reference, offset and read time, all in seconds.
 */
package app.device

data class RTCRead(val isSet: Boolean, val referenceSeconds: Long, val timezoneOffsetSeconds: Long, val rtcClockReadOperationTimestampSeconds: Long)
