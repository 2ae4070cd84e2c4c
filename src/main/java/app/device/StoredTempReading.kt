/*
 * One stored temperature reading: its position and record id, whether the clock was set, timing in
 * seconds, value, unit, age range and error.
 */
package app.device

import app.fever2.TemperatureUnit
import ble.device.TimelineAgeBucket

data class StoredTempReading(val index: Int
                             ,val recordId: Int

                    ,val rtcClockWasSet: Boolean


                    ,val readingTimeSeconds: Int
                    ,val measurementDurationSeconds: Int
                    ,val temperature: Float
                    ,val unit: TemperatureUnit
                    ,val ageSmartRange: TimelineAgeBucket
                    ,val errorType: ReadingError)
