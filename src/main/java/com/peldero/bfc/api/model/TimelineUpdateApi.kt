/*
 * Carries a timeline's details as strings for an update request, built from a Timeline by the
 * companion's fromTimeline. The fields are all nullable, but fromTimeline replaces missing text
 * with empty strings and missing timestamps with zero before they are sent.
 */
package com.peldero.bfc.api.model

import app.clinical.Timeline
import kotlinx.serialization.Serializable
import app.util.LongUtils

@Serializable
class TimelineUpdateApi(
    var timelineId: String? = null,
    var modified: String? = null,
    var timelineVersion: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var dateOfBirthTimestamp: String? = null,
    var avatarId: String? = null,
    var zipCode: String? = null,
    var gender: String? = null,
    var allergies: String? = null,
    var profileColor: String? = null
) {

    companion object {
        /**
         * Both timestamps fall back to 0L before LongUtils.formatTimestamp formats them, and
         * versionCloud is turned into text by a string template.
         */
        fun fromTimeline(timeline: Timeline) : TimelineUpdateApi = TimelineUpdateApi(
            timelineId =  timeline.uuid,
            modified = LongUtils.formatTimestamp(timeline.lastUpdateTimestamp ?: 0L),
            timelineVersion = "${timeline.versionCloud}",
            firstName =  timeline.firstName ?: "",
            lastName =  timeline.lastName ?: "",
            dateOfBirthTimestamp =  LongUtils.formatTimestamp(timeline.dateOfBirthTimestamp ?: 0L),
            avatarId =  timeline.avatarId ?: "",
            zipCode =  timeline.zipCode ?: "",
            gender =  timeline.gender ?: "",
            allergies =  timeline.allergies ?: "",
            profileColor =  timeline.profileColor ?: "",
        )

    }
}
