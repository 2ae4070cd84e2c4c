package repository

import app.clinical.Medication
import app.data.TimelineRepository
import app.medication2.MedicationData
import io.reactivex.rxjava3.core.Single
import java.util.Optional

/**
 * The medication screen's store: adds, updates and loads one timeline's medication entries
 * through the timeline repository. Each call runs when its Single is subscribed.
 */
class MedicationEntryStore(private val repository: TimelineRepository) {

    fun addMedication(timelineUuid: String, medication: MedicationData): Single<Unit> = Single.fromCallable {
        repository.createMedication(timelineUuid, medication.timestamp, medication.key, medication.dose, medication.unit?.key)
        Unit
    }

    fun updateMedication(medication: Medication): Single<Unit> = Single.fromCallable {
        repository.updateMedication(medication)
    }

    /** The stored entry with this uuid, empty when there is none. */
    fun getMedication(uuid: String): Single<Optional<Medication>> = Single.fromCallable {
        Optional.ofNullable(repository.medications.getMedicationByUUID(uuid))
    }
}
