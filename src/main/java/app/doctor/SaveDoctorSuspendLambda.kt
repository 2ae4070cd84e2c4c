/*
 * Creates a doctor timeline from the entered data inside a coroutine, links it to the related
 * profiles, then reports success to an Rx single.
 */
package app.doctor

import io.reactivex.rxjava3.core.SingleEmitter as Emitter
import kotlinx.coroutines.CoroutineScope

class SaveDoctorSuspendLambda(
    private val services: DoctorEditorServices,
    private val doctorParams: DoctorData,
    private val emitter: Emitter<Unit>
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val doctor = services.doctorService.createTimeline(
            doctorParams.uuid,
            emptyList(),
            doctorParams.name,
            doctorParams.address,
            "",
            doctorParams.specialization,
            doctorParams.phone,
            doctorParams.email,
            doctorParams.notes
        )
        // Links profiles using the uuid returned by createTimeline; if either call throws,
        // onSuccess is never reached.
        services.doctorService.runSynchronised(doctor.uuid, doctorParams.relatedProfiles)
        emitter.onSuccess(Unit)
    }

}
