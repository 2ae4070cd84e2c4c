/*
 * Writes pending-temperature diagnostics through BleLogger.logRedacted. Every public method is
 * gated by the mutable enabled flag, which starts false, so nothing is logged until a caller sets
 * it. logPendingTemps logs an action and then lists every row of the pending temperature table,
 * one line per reading. It uses the same compact describeReading format that logPendingReading
 * uses.
 */
package app.text

import app.clinical.PendingTemperatureReading
import data.pairing.EntryRepository
import app.util.formatTimestamp
import javax.inject.Inject

class PendingTempLogger @Inject constructor(
    private val logger: BleLogger,
    private val database: EntryRepository,
) {
    var enabled = false

    fun logPendingTemps(action: String) {
        if (!enabled) return
        logger.logRedacted("[pending temp] $action")
        if (!enabled) return
        // Loads every row into a list at once; the row count appears in the header line.
        val readings = database.database.getPendingTemperatureReadingDao().getAll().executeAsList()
        if (readings.isNotEmpty()) {
            logger.logRedacted("[pending temp] PENDING TEMPERATURES IN THE DB: (count: ${readings.size})")
            readings.forEach {
                logger.logRedacted("[pending temp] ${describeReading(it)}")
            }
        } else {
            logger.logRedacted("[pending temp] no pending temps in local db")
        }
    }

    fun logPendingMessage(message: String) {
        if (!enabled) return
        logger.logRedacted("[pending temp] $message")
    }

    /**
     * The message is put directly before the description with no separator, so callers supply
     * their own trailing space or punctuation.
     */
    fun logPendingReading(reading: PendingTemperatureReading, message: String = "") {
        if (!enabled) return
        logger.logRedacted("[pending temp] $message${describeReading(reading)}")
    }

    /**
     * A null measurementTimestamp prints as "null", because the safe call yields null inside the
     * template.
     */
    private fun describeReading(it: PendingTemperatureReading) =
        "${it.UUID}, time: ${
            it.measurementTimestamp?.formatTimestamp()
        }, value: ${it.value_}, S=${it.isSynced}, " +
                "DEL=${it.isDeleted}, TBDWD=${it.toBeDeletedWhenDeletedFromDevice}, " +
                "INC=${it.isInCloud}, DFD=${it.isDeletedFromDevice}, error=${it.parsedError}"
}
