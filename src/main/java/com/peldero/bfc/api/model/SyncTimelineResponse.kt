/*
 * Serializable down-sync response carrying profile fields plus a versioned list of
 * DownSyncGenericItem timeline entries; every field defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * Timestamps arrive as strings; only timelineVersion is numeric.
 */
@Serializable
class SyncTimelineResponse(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var zipCode: String? = null,
    var avatarId: String? = null,
    var dateOfBirthTimestamp: String? = null,
    var gender: String? = null,
    var created: String? = null,
    var modified: String? = null,
    var timelineVersion: Long? = null,
    var entries: List<DownSyncGenericItem>? = null,
)
