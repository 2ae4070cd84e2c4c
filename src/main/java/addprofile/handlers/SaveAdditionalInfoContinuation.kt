/*
 * Saves the add-profile draft as extra info on the form's current timeline. A suspend extension
 * does the work, and a coroutine body wraps it. createProfile runs it only after setting
 * currentProfile.
 */
package addprofile.handlers

import app.data.Profile
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Does nothing when no current profile is set, and throws if the draft has no gender.
 */
private suspend fun AddProfileModel.saveAdditionalInfo() {
    currentProfile?.let {
        val profile = Profile(
            firstName = initialDraft.firstName,
            lastName = initialDraft.lastName,
            dateOfBirthTimestamp = initialDraft.dateOfBirth.millis,
            zipCode = initialDraft.zipCode,
            gender = initialDraft.gender!!,
            height = initialDraft.height,
            weight = initialDraft.weight,
            heightTimestamp = initialDraft.createdAt?.millis,
            weightTimestamp = initialDraft.updatedAt?.millis,
            allergies = initialDraft.allergies,
            vitals = initialDraft.vitals,
            assignedDoctors = initialDraft.assignedDoctors,
            vaccines = initialDraft.vaccines.map {
                // Each draft vaccine keeps only the first element of each name pair, and a missing
                // position becomes index 0.
                Profile.Vaccine(id = it.uuid, names = it.vaccines.map { it.first }, dateTimestamp = it.date.millis, note = it.note, index = it.position ?: 0)
            },
            profileColor = initialDraft.profileColor)
        profileService.saveTimelineInfo(it.uuid, profile)
    }
}

/** The coroutine that ListLoader runs blocking to save the draft as the current profile's info. */
class SaveAdditionalInfoContinuation(private val model: AddProfileModel, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused, so invoking just runs the save in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = model.saveAdditionalInfo()
}
