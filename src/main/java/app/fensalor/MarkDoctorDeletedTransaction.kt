/*
 * Soft-deletes, in one transaction body, the reminder row found by doctorUuid and every preference
 * row grouped under it. Rows are rewritten with flags instead of being removed.
 */
package app.fensalor

import app.doctor.withTimestamp
import com.squareup.sqldelight.TransactionWithoutReturn

class MarkDoctorDeletedTransaction(
    private val repository: TimelineEntryRepository,
    private val doctorUuid: String,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        repository.database.getReminderDao().getByUuid(doctorUuid).executeAsOneOrNull()?.withTimestamp(0)
            ?.let { repository.database.getReminderDao().insert(it.copy(isDeleted = 1L)) }

        // This step runs even when there is no reminder row, and each link also becomes unsynced
        // and non-primary.
        repository.database.getPreferenceDao().findByGroup(doctorUuid).executeAsList().forEach {
            repository.insert(it.copy(isDeleted = 1, isSynced = 0, isPrimary = 0))
        }
    }
}
