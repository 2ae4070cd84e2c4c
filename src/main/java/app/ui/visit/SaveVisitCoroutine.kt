/*
 * Stores a new visit for a timeline and passes the form state to a Single emitter. A doctor typed
 * in by hand is created first. Then the visit log is written, and the doctor is linked to the
 * timeline if no link exists yet.
 */
package app.ui.visit

import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import app.data.AssignNewDoctorCoroutine
import io.reactivex.rxjava3.core.SingleEmitter as Emitter

    suspend fun saveVisit(model: AddVisitModel, timelineUuid: String, emitter: Emitter<MedicalVisitData>) {
        val formState = model.formState

        // A doctor typed in by hand is created before the visit is stored
        if (formState.dirty) {
            val name = formState.doctorName ?: ""
            val timelineDoctor: Doctor = model.doctorService.createTimeline(
                timelineUuid, emptyList(), name, formState.address, "", "", formState.phoneNumber, "", ""
            )
            model.formState.doctorUuid = timelineDoctor.uuid
        }

        // The !! needs a date to be set, and canSave blocks saving until one is.
        val doctorVisit: DoctorVisitLog = model.timelineService.createDoctorVisitLog(
            formState.doctorName,
            formState.doctorSpecialization,
            formState.address,
            formState.phoneNumber,
            formState.date!!.millis,
            emptyList(),
            timelineUuid
        )

        model.formState.uuid = doctorVisit.uuid

        val doctorUuid = model.formState.doctorUuid
        if (doctorUuid != null) {
            // Linking runs only when findTimelineDoctor finds no row, so a doctor already on this
            // timeline is not assigned again.
            val selectTimelineDoctor = model.doctorService.repository.database.timelineDoctorDao()
                .findTimelineDoctor(timelineUuid, doctorUuid).fetch() == null
            if (selectTimelineDoctor) {
                model.doctorService.relatedTimelineSyncService.runSynchronised(
                    AssignNewDoctorCoroutine(model.doctorService, timelineUuid, doctorUuid, false)
                )
            }
        }

        model.formState.timelineUuid = timelineUuid
        // The emitted form state now carries the new visit uuid, the doctor uuid and the timeline.
        emitter.onSuccess(model.formState)
    }
