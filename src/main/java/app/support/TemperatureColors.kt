/*
 * Maps a temperature classification to a color resource id: a reading is classified by classify()
 * and then looked up, and SubNormal and Invalid share the gray color.
 */
package app.support

import app.chart.model.TemperatureReading
import app.fever2.TemperatureType

import com.kaz.braunthermometer.R

object TemperatureColors {

    fun colorForReading(reading: TemperatureReading): Int = colorForState(reading.classify())

    fun colorForState(type: TemperatureType): Int = when (type) {
        TemperatureType.MildFever -> R.color.appMildFever
        TemperatureType.HighFever -> R.color.appHighFever
        TemperatureType.Normal -> R.color.appNoFever
        TemperatureType.SubNormal,
        TemperatureType.Invalid -> R.color.appGray
    }
}
