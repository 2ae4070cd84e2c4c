package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a timeline down-sync: any item type, told apart by [type] ("note", "medication",
 * "vaccination", ...). It carries the union of the item models' JSON keys, each null when the type
 * has no such key.
 */
@Serializable
class DownSyncGenericItem(
    /** What the service asks of the client's copy ("keep" for a device timeline's reading still to be assigned). */
    var disposition: String? = null,
    var type: String? = null,
    var id: String? = null,
    var timelineId: String? = null,
    var serialNumber: String? = null,
    var timelineVersion: Long? = null,
    @SerialName("when") var whenValue: String? = null,
    var deviceModel: String? = null,
    var deviceType: String? = null,
    var mobileUUID: String? = null,
    @SerialName("isDeleted") var deleted: String? = null,
    var isSynced: String? = null,
    var userCreatedTimestamp: String? = null,
    var creationTimestamp: String? = null,
    var lastUpdateTimestamp: String? = null,
    var content: String? = null,
    var description: String? = null,
    var started: String? = null,
    var finished: String? = null,
    var note: String? = null,
    var title: String? = null,
    var questions: List<QuestionApi>? = null,
    var symptomKeys: String? = null,
    var symptomValues: String? = null,
    var vaccineKeys: String? = null,
    var vaccineValues: String? = null,
    var key: String? = null,
    var name: String? = null,
    var dose: String? = null,
    var unitKey: String? = null,
    var unitValue: String? = null,
    var doctorName: String? = null,
    var doctorAddress: String? = null,
    var doctorSpecialization: String? = null,
    var doctorPhone: String? = null,
    var localFileReference: String? = null,
    var fileType: String? = null,
    var originalName: String? = null,
    @SerialName("timelineItemUUID") var timelineItemUuid: String? = null,
    var fileExtension: String? = null,
    var temperature: String? = null,
    var unit: String? = null,
    var isManual: String? = null,
    var placeOfMeasurement: String? = null,
    var assignmentTimestamp: String? = null,
    var originalReadingTimestamp: String? = null,
    var readingDurationSeconds: String? = null,
    var ageSmartRange: String? = null,
    var parsedError: String? = null,
    var appLocalUuid: String? = null,
    var isDeletedFromDevice: String? = null,
    var toBeDeletedWhenDeletedFromDevice: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var systolic: String? = null,
    var smartReadingTimestampUtc: String? = null,
) {
    /**
     * The server marks a deleted entry with isDeleted "true".
     */
    fun isDeleted(): Boolean = deleted == "true"

    /** The measured value a temperature entry carries. */
    val value: String? get() = temperature
}
