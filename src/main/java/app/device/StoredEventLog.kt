/*
 * One stored log event: clock-set and busy flags, time, type and flags.
 */
package app.device

data class StoredEventLog(val wasRtcClockSet: Boolean
                          ,val wasDeviceBusy: Boolean
                          ,val timeSeconds: Int
                          ,val eventType: Int
                          ,val eventFlags: Int)
