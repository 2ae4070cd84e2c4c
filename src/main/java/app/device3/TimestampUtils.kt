/*
 * Gives the epoch milliseconds of midnight on 1 January of a year in the device's current time
 * zone.
 */
package app.device3

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

class TimestampUtils {
    companion object {
        /**
         * In UTC, 2024 gives 1704067200000; other zones shift this by their offset.
         */
        fun yearStartMillis(year: Int): Long = LocalDateTime(year, 1, 1, 0, 0, 0, 0).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }
}
