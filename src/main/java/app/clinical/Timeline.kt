/*
 * Carries one timeline row, the identity that measurement and momentum rows point at through their
 * timelineUuid, with names, dates, sync versions, flags and school coordinates. Fields marked
 * @JvmField appear to Java as public fields rather than getters. Three body properties give second
 * names to existing columns.
 */
package app.clinical

/**
 * An identity for which data can be stored.
 */
data class Timeline(
    @JvmField val uuid: String,
    @JvmField val firstName: String?,
    val lastName: String?,
    val ownerUuid: String?,
    val creationTimestamp: Long?,
    val lastUpdateTimestamp: Long?,
    val dateOfBirthTimestamp: Long?,
    val avatarId: String?,
    val zipCode: String?,
    val gender: String?,
    val versionCloud: Long?,
    val versionLocal: Long?,
    val isSynced: Long?,
    val allergies: String?,
    val schoolLatitude: Double?,
    val schoolLongitude: Double?,
    @JvmField val isDeleted: Long?,
    val isInCloud: Long?,
    @JvmField val profileColor: String?,
) {
    /**
     * Prints ownerUuid under the label ownerUUID and lists every constructor field, but not the
     * three alias properties below.
     */
    override fun toString() = """
        |Timeline [
        |  UUID: $uuid
        |  firstName: $firstName
        |  lastName: $lastName
        |  ownerUUID: $ownerUuid
        |  creationTimestamp: $creationTimestamp
        |  lastUpdateTimestamp: $lastUpdateTimestamp
        |  dateOfBirthTimestamp: $dateOfBirthTimestamp
        |  avatarId: $avatarId
        |  zipCode: $zipCode
        |  gender: $gender
        |  versionCloud: $versionCloud
        |  versionLocal: $versionLocal
        |  isSynced: $isSynced
        |  allergies: $allergies
        |  schoolLatitude: $schoolLatitude
        |  schoolLongitude: $schoolLongitude
        |  isDeleted: $isDeleted
        |  isInCloud: $isInCloud
        |  profileColor: $profileColor
        |]
        """.trimMargin()

    /** The profile load's names: the date of birth, the place (zip code) and the notes (allergies). */
    val birthDate: Long? get() = dateOfBirthTimestamp
    /**
     * These are computed getters that read their column on each access. Because they are declared
     * in the body, they take no part in equals, hashCode, copy or the componentN functions.
     */
    val placeOfBirth: String? get() = zipCode
    val notes: String? get() = allergies
}
