package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is a nullable String, so numbers, flags and timestamps stay unparsed. Absent keys
 * decode to null, except appLocalUuid and the two device-deletion flags, which decode to an empty
 * string. whenValue maps the JSON key "when".
 */
@Serializable
class TemperatureMeasurementApi constructor(
    var id: String? = null,
    var timelineId: String? = null,
    var serialNumber: String? = null,
    var timelineVersion: String? = null,
    @SerialName("when") var whenValue: String? = null,
    var deviceType: String? = null,
    var mobileUUID: String? = null,
    var isDeleted: String? = null,
    var userCreatedTimestamp: String? = null,
    var creationTimestamp: String? = null,
    var lastUpdateTimestamp: String? = null,
    var temperature: String? = null,
    var unit: String? = null,
    var isManual: String? = null,
    var placeOfMeasurement: String? = null,
    var assignmentTimestamp: String? = null,
    var originalReadingTimestamp: String? = null,
    var readingDurationSeconds: String? = null,
    var ageSmartRange: String? = null,
    var parsedError: String? = null,
    var appLocalUuid: String? = "",
    var isDeletedFromDevice: String? = "",
    var toBeDeletedWhenDeletedFromDevice: String? = "",
    // A reading the thermometer took: its device, times and the reading's own id on the device.
    var deviceSerialNumber: String? = null,
    var clientTimestamp: String? = null,
    var deviceModel: String? = null,
    var deviceId: String? = null,
    var lastModifiedTimestamp: String? = null,
    var recordCreationTimestamp: String? = null,
    var isLifelong: String? = null,
    var measurementInterval: String? = null,
    var measurementLabel: String? = null,
    var smartReadingTimestampUtc: String? = null,
    var deviceTemperatureId: String? = null,
)
