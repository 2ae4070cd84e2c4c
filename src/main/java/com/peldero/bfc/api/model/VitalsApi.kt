/*
 * Decodes height, weight and systolic records from server payloads and turns each into a Vitals
 * entity. Each subclass of the sealed VitalsApi declares the same metadata fields plus one value
 * field. Callers decode a payload into one subclass, then call toEntity with a timeline uuid and
 * version. The entity's type, name and unit are then fixed by the subclass.
 */
package com.peldero.bfc.api.model

import app.clinical.Vitals
import app.fever2.LengthUnit
import app.fever2.VitalSign
import app.fever2.WeightUnit
import app.util.LongUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed, the shared metadata can be read through the base type, and toEntity dispatches to
 * the matching mapping with no type checks.
 */
sealed class VitalsApi {
    /**
     * This is the only abstract member declared as var, so callers can assign a timeline version
     * through the base type after decoding.
     */
    abstract var timelineVersion: String?

    abstract val deviceModel: String?
    abstract val serialNumber: String?
    abstract val mobileUUID: String?
    abstract val userCreatedTimestamp: String?
    abstract val creationTimestamp: String?
    abstract val lastUpdateTimestamp: String?

    companion object

    /**
     * On the wire, the JSON key "id" maps to recordId and "when" maps to measuredAt. The height
     * value arrives as a string, not a number.
     */
    @Serializable
    class HeightApi(
        @SerialName("id") var recordId: String? = null,
        var timelineId: String? = null,
        override var serialNumber: String? = null,
        override var timelineVersion: String? = null,
        @SerialName("when") var measuredAt: String? = null,
        override var deviceModel: String? = null,
        override var mobileUUID: String? = null,
        var isDeleted: String? = null,
        override var userCreatedTimestamp: String? = null,
        override var creationTimestamp: String? = null,
        override var lastUpdateTimestamp: String? = null,
        var height: String? = null
    ) : VitalsApi() {
        override fun toEntity(timelineUuid: String, version: Long?): Vitals {
            // A missing recordId throws NullPointerException. isDeleted becomes 1 only for "true"
            // in any case, such as "TRUE"; null or "yes" become 0. The entity's
            // userCreatedTimestamp comes from measuredAt, not from the payload field of the same
            // name. A height of "70.5" becomes 70.5, while "abc" throws NumberFormatException.
            return Vitals(
                uuid = recordId!!,
                timelineUuid = timelineUuid,
                deviceOfOriginSerial = serialNumber,
                deviceModel = deviceModel,
                mobileUuid = mobileUUID,
                version = version,
                isDeleted = if (isDeleted.toBoolean()) 1L else 0L,
                userCreatedTimestamp = measuredAt?.let { LongUtils.parseLong(it) },
                creationTimestamp = creationTimestamp?.let { LongUtils.parseLong(it) },
                lastUpdateTimestamp = lastUpdateTimestamp?.let { LongUtils.parseLong(it) },
                isSynced = 1L,
                name = "Height",
                type = VitalSign.Height.name,
                value = height?.toDouble(),
                unit = LengthUnit.Inches.code,
                isInCloud = 1L
            )
        }
    }

    /**
     * Has the same shape and wire names as HeightApi, with a string weight value.
     */
    @Serializable
    class WeightApi(
        @SerialName("id") var recordId: String? = null,
        var timelineId: String? = null,
        override var serialNumber: String? = null,
        override var timelineVersion: String? = null,
        @SerialName("when") var measuredAt: String? = null,
        override var deviceModel: String? = null,
        override var mobileUUID: String? = null,
        var isDeleted: String? = null,
        override var userCreatedTimestamp: String? = null,
        override var creationTimestamp: String? = null,
        override var lastUpdateTimestamp: String? = null,
        var weight: String? = null
    ) : VitalsApi() {
        override fun toEntity(timelineUuid: String, version: Long?): Vitals {
            // The weight is stored unchanged and only labelled with the ounces code, so "160"
            // becomes 160.0 ounces with no conversion. A non-numeric weight throws
            // NumberFormatException, and a null weight gives a null value.
            return Vitals(
                uuid = recordId!!,
                timelineUuid = timelineUuid,
                deviceOfOriginSerial = serialNumber,
                deviceModel = deviceModel,
                mobileUuid = mobileUUID,
                version = version,
                isDeleted = if (isDeleted.toBoolean()) 1L else 0L,
                userCreatedTimestamp = measuredAt?.let { LongUtils.parseLong(it) },
                creationTimestamp = creationTimestamp?.let { LongUtils.parseLong(it) },
                lastUpdateTimestamp = lastUpdateTimestamp?.let { LongUtils.parseLong(it) },
                isSynced = 1L,
                name = "Weight",
                type = VitalSign.Weight.name,
                value = weight?.toDouble(),
                unit = WeightUnit.Ounces.code,
                isInCloud = 1L
            )
        }
    }

    /**
     * Unlike height and weight, systolic arrives as a JSON number and is decoded straight into a
     * Double.
     */
    @Serializable
    class SystolicApi(
        @SerialName("id") var recordId: String? = null,
        var timelineId: String? = null,
        override var serialNumber: String? = null,
        override var timelineVersion: String? = null,
        @SerialName("when") var measuredAt: String? = null,
        override var deviceModel: String? = null,
        override var mobileUUID: String? = null,
        var isDeleted: String? = null,
        override var userCreatedTimestamp: String? = null,
        override var creationTimestamp: String? = null,
        override var lastUpdateTimestamp: String? = null,
        var systolic: Double? = null
    ) : VitalsApi() {
        override fun toEntity(timelineUuid: String, version: Long?): Vitals {
            // The value needs no parsing here, so this mapping cannot throw NumberFormatException;
            // only a missing recordId fails. The unit is null because no unit is recorded for
            // systolic.
            return Vitals(
                uuid = recordId!!,
                timelineUuid = timelineUuid,
                deviceOfOriginSerial = serialNumber,
                deviceModel = deviceModel,
                mobileUuid = mobileUUID,
                version = version,
                isDeleted = if (isDeleted.toBoolean()) 1L else 0L,
                userCreatedTimestamp = measuredAt?.let { LongUtils.parseLong(it) },
                creationTimestamp = creationTimestamp?.let { LongUtils.parseLong(it) },
                lastUpdateTimestamp = lastUpdateTimestamp?.let { LongUtils.parseLong(it) },
                isSynced = 1L,
                name = "Systolic",
                type = VitalSign.Systolic.name,
                value = systolic?.toDouble(),
                unit = null,
                isInCloud = 1L
            )
        }
    }

    /**
     * The timeline uuid comes from the caller rather than the payload, and the record, coming from
     * the server, is marked as in the cloud.
     */
    abstract fun toEntity(timelineUuid: String, version: Long?): Vitals

}
