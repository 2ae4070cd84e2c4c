package app.data

import app.clinical.AppDatabase
import app.clinical.Doctor
import app.clinical.DoctorVisitLog
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement
import app.fensalor.TimelineItemRepository

/**
 * The row lookups that the compiled Java callbacks reach through TimelineRepository's fields
 * (itemDao, measurementDao, visitStore, doctors); each reads one row of one table by its uuid.
 */
class SymptomStore(private val db: AppDatabase) {
    fun findByUuid(uuid: String): Symptom? = db.getTokenDao().findByUuid(uuid).executeAsOneOrNull()
}

class MeasurementStore(private val temperatures: TimelineItemRepository) {
    fun findByUuid(uuid: String): TemperatureMeasurement? = temperatures.get(uuid)
    fun getMeasurement(uuid: String): TemperatureMeasurement? = temperatures.get(uuid)
}

class VisitStore(private val db: AppDatabase) {
    fun findById(uuid: String): DoctorVisitLog? = db.getSessionDao().observeByUuid(uuid).executeAsOneOrNull()
}

class DoctorStore(private val db: AppDatabase) {
    fun findByUuid(uuid: String): Doctor? = db.getReminderDao().getByUuid(uuid).executeAsOneOrNull()
}
