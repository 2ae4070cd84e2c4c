/*
 * Carries one doctor record for kotlinx.serialization; each property is a nullable String
 * defaulting to null, so a key missing from the input decodes as null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * isSynced, isDeleted and modified are also held as plain strings.
 */
@Serializable
data class DoctorApi(
    var id: String? = null,
    var ownerUUID: String? = null,
    var name: String? = null,
    var address: String? = null,
    var type: String? = null,
    var specialization: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var notes: String? = null,
    var isSynced: String? = null,
    var isDeleted: String? = null,
    var modified: String? = null
)
