/*
 * Converts timeline records between a serializable API form, in which every field is a nullable
 * string apart from the version, and the local Timeline model. toTimeline parses the text
 * timestamps into longs with LongUtils and sets the local sync flags. fromTimeline formats the
 * longs back into text and writes each timestamp under both its older and newer field name.
 */
package com.peldero.bfc.api.model

import app.clinical.Timeline
import kotlinx.serialization.Serializable
import app.util.LongUtils

/**
 * Every property defaults to null, so a payload missing any key still deserializes, but id must be
 * set before toTimeline is called.
 */
@Serializable
class TimelineApi(
    var id: String? = null,
    var modified: String? = null,
    var timelineVersion: Long? = null,

    var ownerUUID: String? = null,

    var created: String? = null,

    var firstName: String? = null,
    var lastName: String? = null,
    var dateOfBirthTimestamp: String? = null,

    var avatarId: String? = null,

    var zipCode: String? = null,
    var gender: String? = null,
    var allergies: String? = null,

    var creationTimestamp: String? = null,

    var lastUpdateTimestamp: String? = null,

    var profileColor: String? = null,

    ) {

    /**
     * The id!! throws a NullPointerException when id is null. School coordinates are always null
     * here.
     */
    fun toTimeline(): Timeline {
        // The flags mark the record as already synced and present in the cloud, and not deleted.
        return Timeline(
            uuid = this.id!!,
            firstName = this.firstName,
            lastName = this.lastName,
            ownerUuid = this.ownerUUID,
            // Falls back to the older "created" / "modified" fields when the newer timestamps are absent
            creationTimestamp = this.creationTimestamp?.let { c ->
                LongUtils.parseLong(
                    c
                )
            } ?: this.created?.let { c -> LongUtils.parseLong(c) },
            lastUpdateTimestamp = this.lastUpdateTimestamp?.let { l ->
                LongUtils.parseLong(
                    l
                )
            } ?: this.modified?.let { m -> LongUtils.parseLong(m) },
            dateOfBirthTimestamp = this.dateOfBirthTimestamp?.let { d -> LongUtils.parseLong(d) },
            avatarId = this.avatarId,
            zipCode = this.zipCode,
            gender = this.gender,
            allergies = this.allergies,
            profileColor = this.profileColor,
            versionCloud = this.timelineVersion,
            // Nothing of the cloud timeline is applied yet, so its first sync downloads every item.
            versionLocal = 0L,
            isSynced = 1L,
            schoolLatitude = null,
            schoolLongitude = null,
            isDeleted = 0L,
            isInCloud = 1L,
        )
    }

    /**
     * Only the older created and modified keys are printed; fromTimeline fills them with the same
     * text as the newer timestamp keys.
     */
    override fun toString(): String {
        return "TimelineApi(id=$id, modified=$modified, timelineVersion=$timelineVersion, ownerUUID=$ownerUUID, " +
            "created=$created, firstName=$firstName, lastName=$lastName, dateOfBirthTimestamp=$dateOfBirthTimestamp, " +
            "avatarId=$avatarId, zipCode=$zipCode, gender=$gender, allergies=$allergies, profileColor=$profileColor)"
    }

    companion object {
        /**
         * Null text fields become empty strings, so a null firstName comes back from toTimeline as
         * "" rather than null. Null timestamps stay null, and each non-null timestamp is formatted
         * once per field name, giving modified and lastUpdateTimestamp identical text.
         */
        fun fromTimeline(timeline: Timeline): TimelineApi {
            return TimelineApi(
                id = timeline.uuid,
                modified = timeline.lastUpdateTimestamp?.let { l -> LongUtils.formatLong(l) },
                timelineVersion = timeline.versionCloud,
                ownerUUID = timeline.ownerUuid,
                created = timeline.creationTimestamp?.let { c -> LongUtils.formatLong(c) },
                firstName = timeline.firstName.orEmpty(),
                lastName = timeline.lastName.orEmpty(),
                dateOfBirthTimestamp = timeline.dateOfBirthTimestamp?.let { d -> LongUtils.formatLong(d) },
                avatarId = timeline.avatarId.orEmpty(),
                zipCode = timeline.zipCode.orEmpty(),
                gender = timeline.gender.orEmpty(),
                allergies = timeline.allergies.orEmpty(),
                creationTimestamp = timeline.creationTimestamp?.let { c -> LongUtils.formatLong(c) },
                lastUpdateTimestamp = timeline.lastUpdateTimestamp?.let { l -> LongUtils.formatLong(l) },
                profileColor = timeline.profileColor.orEmpty() )
        }
    }
}
