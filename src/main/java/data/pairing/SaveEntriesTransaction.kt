package data.pairing

import app.clinical.PendingTemperatureReading

internal class SaveEntriesTransaction(val entries: List<PendingTemperatureReading>, val repository: EntryRepository) : Function1<mj.g_2, Unit> {

    /**
     * Inserts entries one by one in list order; an empty list inserts nothing.
     */
    override fun invoke(transaction: mj.g_2) {
        entries.forEach { repository.database.pendingTemperatureReadingDao().insert(it) }
    }
}
