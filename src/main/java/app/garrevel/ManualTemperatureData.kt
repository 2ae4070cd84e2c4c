/*
 * Mutable holder for one manually entered reading; every field has a default, so an empty
 * constructor gives the current time, Farenheit and nulls elsewhere.
 */
package app.garrevel

import app.fever2.TemperatureUnit
import org.joda.time.DateTime as Timestamp
import com.peldero.bfc.model.TemperatureSite
import com.peldero.bfc.model.ThermometerType

data class ManualTemperatureData(
    @JvmField var uuid: String? = null,
    @JvmField var date: Timestamp = Timestamp(),
    @JvmField var temperature: Double? = null,
    @JvmField var temperatureUnit: TemperatureUnit = TemperatureUnit.Farenheit,
    @JvmField var type: ThermometerType? = null,
    @JvmField var site: TemperatureSite? = null
)
