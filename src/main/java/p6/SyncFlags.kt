package p6

import app.clinical.DoctorVisitLog
import app.clinical.Medication
import app.clinical.Note
import app.clinical.SicknessEvent
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement

/**
 * Copies of a stored record with its synced or deleted flag (1 or 0) replaced; every other field
 * is kept. A record whose isSynced is 0 is uploaded by the next sync.
 */
fun Note.withSynced(synced: Long): Note = copy(isSynced = synced)
fun Symptom.withSynced(synced: Long): Symptom = copy(isSynced = synced)
fun TemperatureMeasurement.withSynced(synced: Long): TemperatureMeasurement = copy(isSynced = synced)
fun Medication.withSynced(synced: Long): Medication = copy(isSynced = synced)
fun DoctorVisitLog.withSynced(synced: Long): DoctorVisitLog = copy(isSynced = synced)
fun SicknessEvent.withSynced(synced: Long): SicknessEvent = copy(isSynced = synced)

fun SicknessEvent.withDeleted(deleted: Long): SicknessEvent = copy(isDeleted = deleted)
