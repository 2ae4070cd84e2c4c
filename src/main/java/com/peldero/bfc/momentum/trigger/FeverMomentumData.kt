/*
 * Carries a fever reading for a trigger: measurement id, value, unit, ids already processed and
 * age bucket, all optional and decodable from a JSON string.
 */
package com.peldero.bfc.momentum.trigger

import ble.device.TimelineAgeBucket
import app.fever2.TemperatureUnit
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class FeverMomentumData(
    var temperatureMeasurementUuid: String? = null,
    var temperatureValue: Double? = null,
    var tempUnit: TemperatureUnit? = null,
    var processedMeasurementUuids: List<String>? = null,
    var ageSmartRange: TimelineAgeBucket? = null
) {
    companion object {
        fun fromJson(string: String): FeverMomentumData? {
            return try {
                // Every field has a default, so missing keys stay null; for example
                // {"temperatureValue":38.5} sets only that value.
                Json.decodeFromString<FeverMomentumData>(
                    string
                )
            } catch (e: Exception) {
                // Malformed JSON, unknown keys or a value that does not fit its field's type all
                // return null here.
                null
            }
        }
    }
}
