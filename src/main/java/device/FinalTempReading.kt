package device

import app.fever2.TemperatureUnit
import ble.device.TimelineAgeBucket

/***
 * Encapsulation of a final temperature reading.
 */
data class FinalTempReading(
        /***
         * Temperature value, in unit specified.
         */
        val temperature: Float,

        /***
         * Unit in which the temperature was returned.
         */
        val unit: TemperatureUnit,

        /***
         * 'Age smart range' value.
         */
        val ageSmartRange: TimelineAgeBucket,

        /***
         * Error reported for temperature measurement.
         */
        val errorType: ReadingError
) {}
