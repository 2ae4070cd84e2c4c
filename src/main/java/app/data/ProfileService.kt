/*
 * Writes a patient's profile form into a timeline. Both public methods run a database transaction
 * inside relatedTimelineSyncService.runSynchronised and copy the basic fields onto the loaded
 * timeline with reset sync flags and a fresh update time. They also add weight and height
 * measurements, pass the doctor links to listStore and add vaccination entries. updateProfile also
 * soft-deletes dosages that are missing from the form and then notifies profileStore.
 * relatedTimelineSyncService is set from outside and must be assigned before either method runs,
 * or the lateinit access throws. Both methods end by calling sessionHandler.refreshSyncState once
 * the synchronised block has returned.
 */
package app.data

import app.analytics.AnalyticsRequest
import app.clinical.AppDatabase
import app.fever2.VitalSign
import app.sync.RelatedTimelineSyncService
import app.time.Timestamp
import app.timeline.event.Doctor

/**
 * Application service for timeline-level patient management operations.
 * Handles profile updates and patient information management.
 */
class ProfileService(
    private val db: AppDatabase,
    private val repository: TimelineRepository,
    private val sessionHandler: SyncNotifier,
    private val listStore: TimelineSync,
    private val profileStore: AnalyticsRequest
) {
    lateinit var relatedTimelineSyncService: RelatedTimelineSyncService

    /**
     * Saves the detailed patient information for a given timeline.
     * This includes basic profile fields, weight and height measurements,
     * doctor assignments and symptom entries.
     */
    suspend fun saveTimelineInfo(timelineUuid: String, profile: Profile) {
        relatedTimelineSyncService.runSynchronised {
            db.transaction {
                // Later writes use the uuid of this loaded timeline, not the timelineUuid
                // parameter.
                val timeline = repository.getTimeline(timelineUuid)

                // 1. Update Profile DTO (Basic Info)
                val timelineUpdated = timeline.copy(
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    dateOfBirthTimestamp = profile.dateOfBirthTimestamp,
                    zipCode = profile.zipCode,
                    gender = profile.gender?.name,
                    allergies = profile.allergies,
                    profileColor = profile.profileColor
                ).resetSyncFlags()
                    .copy(lastUpdateTimestamp = Timestamp.nowMicros())
                repository.timelines.update(timelineUpdated)

                // 1.5 Update Physical Measurements
                profile.weight?.let {
                    // Runs only for a non-null weight; without a recorded time, the measurement is
                    // stamped with the current time.
                    val timestamp = profile.weightTimestamp ?: Timestamp.nowMicros()
                    repository.createMeasurement(
                        timeline.uuid,
                        timestamp,
                        "Weight",
                        it.amount,
                        VitalSign.Weight.name,
                        it.unit.code
                    )
                }
                profile.height?.let {
                    val timestamp = profile.heightTimestamp ?: Timestamp.nowMicros()
                    // Height takes its number from value, while weight uses amount; both pass the
                    // unit code, with the VitalSign name as the type.
                    repository.createMeasurement(
                        timeline.uuid,
                        timestamp,
                        "Height",
                        it.value,
                        VitalSign.Height.name,
                        it.unit.code
                    )
                }

                // 2. Update Doctor Assignments
                val linkedDoctors = profile.assignedDoctors.map {
                    // Links that carry no timeline are attached to the one loaded above, and the
                    // deleted flag is passed on unchanged.
                    Doctor(
                        it.uuid,
                        it.timeline ?: timeline,
                        it.doctor,
                        it.deleted
                    )
                }
                // The whole list, deleted links included, goes to listStore in one call.
                listStore.syncTimeline(timeline.uuid, linkedDoctors)

                // 2.5 Add symptom entries
                for (vaccine in profile.vaccines.orEmpty()) {
                    // Every vaccine in the list is added, whatever its id; a null list adds
                    // nothing.
                    repository.addSymptomEntry(
                        timeline.uuid,
                        vaccine.names,
                        vaccine.dateTimestamp,
                        vaccine.note
                    )
                }
            }
        }
        // Reached only after runSynchronised returns, so an exception inside the block skips this
        // refresh.
        sessionHandler.refreshSyncState()
    }

    /**
     * Updates the profile of a timeline and marks as deleted the existing
     * dosages whose uuids are no longer in [profile.vitals].
     */
    suspend fun updateProfile(timelineUuid: String, profile: Profile) {
        relatedTimelineSyncService.runSynchronised {
            db.transaction {
                val timeline = repository.getTimeline(timelineUuid)

                repository.events.getEntriesFrom(timelineUuid, 0, null)

                // Identify existing dosages before update
                val existingDosages = repository.dosages.getForTimeline(timelineUuid)

                // Update Timeline Profile Fields (Basic Info: Name, DOB, etc.)
                val timelineUpdated = timeline.copy(
                    firstName = profile.firstName,
                    lastName = profile.lastName,
                    dateOfBirthTimestamp = profile.dateOfBirthTimestamp,
                    zipCode = profile.zipCode,
                    gender = profile.gender?.name,
                    allergies = profile.allergies,
                    profileColor = profile.profileColor
                ).resetSyncFlags()
                    .copy(lastUpdateTimestamp = Timestamp.nowMicros())
                repository.timelines.update(timelineUpdated)

                // Update Physical Measurements
                profile.weight?.let {
                    val timestamp = profile.weightTimestamp ?: Timestamp.nowMicros()
                    repository.createMeasurement(
                        timeline.uuid,
                        timestamp,
                        "Weight",
                        it.amount,
                        VitalSign.Weight.name,
                        it.unit.code
                    )
                }
                profile.height?.let {
                    val timestamp = profile.heightTimestamp ?: Timestamp.nowMicros()
                    repository.createMeasurement(
                        timeline.uuid,
                        timestamp,
                        "Height",
                        it.value,
                        VitalSign.Height.name,
                        it.unit.code
                    )
                }

                // Link selected doctors
                val linkedDoctors = profile.assignedDoctors.map {
                    Doctor(
                        it.uuid,
                        it.timeline ?: timeline,
                        it.doctor,
                        it.deleted
                    )
                }
                listStore.syncTimeline(timeline.uuid, linkedDoctors)

                // Vaccinations added in the form (no id yet) are stored, as saveTimelineInfo stores a new profile's.
                for (vaccine in profile.vaccines.orEmpty().filter { it.id == null }) {
                    repository.addSymptomEntry(timeline.uuid, vaccine.names, vaccine.dateTimestamp, vaccine.note)
                }

                // Reconcile Dosages: Soft-delete dosages no longer present in the profile
                val dtoTimelineDoctorUuids = profile.vitals.map { it.uuid }
                // For example, stored dosages A, B and C with vitals holding A and C leave only B
                // to be marked; an empty vitals list marks every stored dosage.
                existingDosages.filter { it.uuid !in dtoTimelineDoctorUuids }.forEach { vt ->
                    val dosage = repository.dosages.findByUuid(vt.uuid)!!
                    // The row is kept and flagged with isDeleted = 1 instead of being removed.
                    val markAsDeleted = dosage.resetSyncFlags().copy(isDeleted = 1)
                    repository.dosages.update(markAsDeleted)
                }
            }
        }
        // profileStore is notified only after the synchronised transaction block has returned, and
        // before the sync state refresh.
        profileStore.onProfileUpdated(timelineUuid)
        sessionHandler.refreshSyncState()
    }
}
