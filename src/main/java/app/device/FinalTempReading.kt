/*
 * Carries one final temperature result with its unit, age range and error.
 */
package app.device

import app.fever2.TemperatureUnit
import ble.device.TimelineAgeBucket

data class FinalTempReading(
    val temperature: Float,
    val unit: TemperatureUnit,
    val ageSmartRange: TimelineAgeBucket,
    val errorType: ReadingError)
