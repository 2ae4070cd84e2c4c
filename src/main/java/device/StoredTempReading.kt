/*
 * One stored reading, with its index, record ID, clock-set flag, times in seconds, and the
 * temperature with its unit, age range and error.
 */
package device

import app.fever2.TemperatureUnit
import ble.device.TimelineAgeBucket

data class StoredTempReading (
    val index: Int,
    val recordId: Int,
    val rtcClockWasSet: Boolean,
    val readingTimeSeconds: Int,
    val measurementDurationSeconds: Int,
    val temperature: Float,
    val unit: TemperatureUnit,
    val ageSmartRange: TimelineAgeBucket,
    val errorType: ReadingError
)
