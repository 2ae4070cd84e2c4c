/*
 * Overwrites the stored doctor's details with the edited data and refreshes its profile links,
 * then reports completion to an Rx single.
 */
package app.doctor

import io.reactivex.rxjava3.core.SingleEmitter as Emitter
import kotlinx.coroutines.CoroutineScope

class UpdateDoctorSuspendLambda(
    private val services: DoctorEditorServices,
    private val doctorParams: DoctorData,
    private val emitter: Emitter<Unit>
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // copy keeps every field not listed from the stored record. When findTimeline returns
        // null, nothing is saved or linked.
        services.doctorService.findTimeline(doctorParams.uuid)?.let { existing ->
            services.doctorService.save(existing.copy(
                uuid =  doctorParams.uuid,
                name = doctorParams.name,
                address = doctorParams.address,
                specialization = doctorParams.specialization,
                phone = doctorParams.phone,
                email = doctorParams.email,
                notes = doctorParams.notes
            ))
            // Runs after save, using the stored record's uuid and the edited list of related
            // profiles.
            services.doctorService.runInTransaction(existing.uuid, doctorParams.relatedProfiles)
        }
        // Completion is signalled even when the doctor was not found
        emitter.onSuccess(Unit)
    }

}
