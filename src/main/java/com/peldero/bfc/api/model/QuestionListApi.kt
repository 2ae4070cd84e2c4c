/*
 * Serializable question list with timeline metadata; every field is nullable and defaults to null,
 * so missing JSON keys decode as null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "when" maps to whenTime.
 */
@Serializable
class QuestionListApi(
    var id: String? = null,
    var timelineId: String? = null,
    var serialNumber: String? = null,
    var timelineVersion: String? = null,
    @SerialName("when")
    var whenTime: String? = null,
    var deviceModel: String? = null,
    var mobileUUID: String? = null,
    var isDeleted: String? = null,
    var userCreatedTimestamp: String? = null,
    var creationTimestamp: String? = null,
    var lastUpdateTimestamp: String? = null,
    // QuestionList
    val title: String? = null,
    val questions: List<QuestionApi>? = null
)
