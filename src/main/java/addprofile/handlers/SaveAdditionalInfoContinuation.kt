package addprofile.handlers

import app.data.Profile

/**
 * Does nothing when currentProfile is null. Throws if gender is still unset.
 */
private suspend fun AddProfileModel.saveAdditionalInfo() {
    currentProfile?.let {
        val profile = Profile(
            firstName = initialDraft.firstName,
            lastName = initialDraft.lastName,
            dateOfBirth = initialDraft.dateOfBirth.p,
            zipCode = initialDraft.zipCode,
            gender = initialDraft.gender!!,
            heightCM = initialDraft.height,
            weightKilograms = initialDraft.weight,
            heightRecordedTimestamp = initialDraft.createdAt?.p,
            weightRecordedTimestamp = initialDraft.updatedAt?.p,
            allergies = initialDraft.allergies,
            vitals = initialDraft.vitals,
            assignedDoctors = initialDraft.assignedDoctors,
            vaccines = initialDraft.vaccines.map {
                // Only the first element of each pair is kept; the second is dropped.
                Profile.Vaccine(vaccines = it.vaccines.map { it.first }, date = it.date.p, note = it.note)
            },
            profileColor = initialDraft.profileColor)
        // Saved under the existing profile's uuid rather than a new one.
        profileService.saveTimelineInfo(it.uuid, profile)
    }
}
