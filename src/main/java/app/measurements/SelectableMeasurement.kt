/*
 * Pairs a pending reading with a mutable checked flag, which the adapter displays and the view
 * model filters on.
 */
package app.measurements

import app.clinical.PendingTemperatureReading
import app.fever2.TemperatureUnit

class SelectableMeasurement(
    var selected: Boolean,
    temperatureUnit: TemperatureUnit?,
    temperatureReading: PendingTemperatureReading
) {
    val reading: PendingTemperatureReading = temperatureReading
}
