package addprofile.handlers

import com.peldero.bfc.database.model.Gender
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * Loads the stored timeline into the model's draft for editing: the timeline becomes the current
 * profile, its fields fill initialDraft (the same instance, mutated), and savedDraft keeps a copy so
 * hasChanges compares later edits against what was loaded. Emits the draft.
 */
class LoadProfile(private val model: AddProfileModel, private val timelineUuid: String) : SingleOnSubscribe<ProfileData> {
    override fun subscribe(emitter: SingleEmitter<ProfileData>) {
        try {
            val timeline = model.timelineService.getTimeline(timelineUuid)
            model.currentProfile = timeline
            // The form shows the stored birth date, and heights can't be dated before it.
            model.lastSyncTimestamp = timeline.dateOfBirthTimestamp
            model.initialDraft.run {
                firstName = timeline.firstName ?: ""
                lastName = timeline.lastName ?: ""
                dateOfBirthTimestamp = timeline.dateOfBirthTimestamp
                zipCode = timeline.zipCode ?: ""
                gender = Gender.values().firstOrNull { it.name == timeline.gender }
                allergies = timeline.allergies ?: ""
                profileColor = timeline.profileColor
                isUserTimeline = timeline.ownerUuid.isNullOrEmpty()
                // The doctors linked to the timeline, so a save keeps them (syncTimeline drops the links the draft lacks).
                assignedDoctors = model.doctorService.getDoctors().flatMap { model.doctorService.loadRecords(it) }
                    .filter { it.timeline?.uuid == timelineUuid && !it.deleted }.toMutableList()
                // The vaccinations stored on the timeline, so the form and the view list them.
                vaccines = model.doseMapper.findFor(timeline).toMutableList()
            }
            model.savedDraft = model.initialDraft.copy(
                vitals = model.initialDraft.vitals.toMutableList(),
                assignedDoctors = model.initialDraft.assignedDoctors.toMutableList(),
                vaccines = model.initialDraft.vaccines.toMutableList()
            )
            emitter.onSuccess(model.initialDraft)
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
