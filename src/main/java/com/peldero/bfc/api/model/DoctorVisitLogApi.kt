/*
 * Carries one doctor visit log record through kotlinx.serialization. Every property is a nullable
 * string defaulting to null, so input that lacks a key still decodes.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The whenOccurred property is serialized under the key "when", which is a Kotlin keyword.
 * Timestamps and isDeleted are also carried as strings.
 */
@Serializable
class DoctorVisitLogApi(
    var id : String? = null,
    var timelineId : String? = null,
    var serialNumber : String? = null,
    var timelineVersion : String? = null,
    @SerialName("when")
    var whenOccurred : String? = null,
    var deviceModel: String? = null,
    var mobileUUID : String? = null,
    var isDeleted : String? = null,
    var userCreatedTimestamp : String? = null,
    var creationTimestamp : String? = null,
    var lastUpdateTimestamp : String? = null,

    val doctorName: String? = null,
    val doctorAddress: String? = null,
    val doctorSpecialization: String? = null,
    val doctorPhone: String? = null
)
