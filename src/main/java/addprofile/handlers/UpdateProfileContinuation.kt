/*
 * Sends the draft to the current timeline as an update. A suspend extension does the work, and a
 * coroutine body wraps it. createProfile runs it blocking when a profile is already loaded into
 * the form, instead of creating one.
 */
package addprofile.handlers

import app.data.Profile
import app.fever2.ColorVariant
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

private suspend fun AddProfileModel.updateProfile() {
    // Without a current profile nothing is sent.
    currentProfile?.let {
        // When there are no stored timelines at all, the colour is picked again from an empty
        // usage list, replacing the draft's colour.
        if (timelineService.getTimelines().isEmpty()) {
            initialDraft.profileColor = ColorVariant.mostUsedColor(ArrayList())
        }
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
                // Vaccines map as in the additional-info save: the first name of each pair, and
                // the position or 0 as the index.
                Profile.Vaccine(id = it.uuid, names = it.vaccines.map { it.first }, dateTimestamp = it.date.millis, note = it.note, index = it.position ?: 0)
            },
            profileColor = initialDraft.profileColor)
        profileService.updateProfile(it.uuid, profile)
    }
}

/** The coroutine that ListLoader runs blocking to send the draft to the current profile. */
class UpdateProfileContinuation(private val model: AddProfileModel, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.updateProfile()
}
