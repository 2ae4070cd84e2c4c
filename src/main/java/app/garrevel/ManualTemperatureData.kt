package app.garrevel

import app.fever2.TemperatureUnit
import app.time.Timestamp
import com.peldero.bfc.model.TemperatureSite
import com.peldero.bfc.model.ThermometerType

/**
 * date defaults to a new Timestamp() for each instance. uuid, temperature, type and site start as
 * null.
 */
data class ManualTemperatureData(
    var uuid: String? = null,
    var date: Timestamp = Timestamp(),
    var temperature: Double? = null,
    var temperatureUnit: TemperatureUnit = TemperatureUnit.Farenheit,
    var type: ThermometerType? = null,
    var site: TemperatureSite? = null
)
