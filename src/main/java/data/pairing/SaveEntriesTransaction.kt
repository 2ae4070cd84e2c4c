/*
 * Transaction body for EntryRepository.saveEntries. It inserts every entry through the
 * pending-reading DAO inside the repository's transaction, so the rows are committed together.
 */
package data.pairing

import app.clinical.PendingTemperatureReading
import com.squareup.sqldelight.TransactionWithoutReturn

internal class SaveEntriesTransaction(val entries: List<PendingTemperatureReading>, val repository: EntryRepository) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        entries.forEach { repository.database.getPendingTemperatureReadingDao().insert(it) }
    }
}
