package addprofile.handlers

import app.data.Profile
import app.fever2.ColorVariant

/**
 * Does nothing without a current profile. Throws if gender is unset.
 */
private suspend fun AddProfileModel.updateProfile() {
    currentProfile?.let {
        // With no timelines yet, any chosen colour is replaced. This has to run before Profile is
        // built so the replaced colour is the one sent.
        if (timelineService.timelines.isEmpty()) {
            initialDraft.profileColor = ColorVariant.colorFor(ArrayList())
        }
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
                Profile.Vaccine(vaccines = it.vaccines.map { it.first }, date = it.date.p, note = it.note)
            },
            profileColor = initialDraft.profileColor)
        profileService.updateProfile(it.uuid, profile)
    }
}
