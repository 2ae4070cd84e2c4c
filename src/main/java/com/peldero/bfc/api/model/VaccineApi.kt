package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * A vaccination entry of a timeline as the server sends and takes it; timestamps travel as
 * strings.
 */
@Serializable
class VaccineApi(
        var id: String? = null,
        var timelineId: String? = null,
        var serialNumber: String? = null,
        var timelineVersion: String? = null,
        var userCreatedTimestamp: String? = null,
        var deviceModel: String? = null,
        var mobileUUID: String? = null,
        var isDeleted: String? = null,
        var isSynced: String? = null,
        var creationTimestamp: String? = null,
        var lastUpdateTimestamp: String? = null,
        var vaccineKeys: String? = null,
        var vaccineValues: String? = null,
        var note: String? = null
)
