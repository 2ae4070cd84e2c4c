/*
 * Moves pending thermometer readings onto a timeline or discards them. getPendingReadings lists
 * the store's orphaned entries. Inside one db transaction, assignToTimeline turns each reading
 * into a TemperatureMeasurement, inserts them all, raises a timeline event and removes the source
 * readings. It then logs their UUIDs. Each assign or removal ends with
 * syncNotifier.refreshSyncState, so an assign refreshes twice: once through removeReadings and
 * once directly.
 */
package ble.service

import app.analytics.AnalyticsRequest
import app.fever2.TemperatureUnit
import app.clinical.AppDatabase
import app.clinical.PendingTemperatureReading
import app.clinical.TemperatureMeasurement
import app.data.TimelineRepository as LocalStores
import app.data.SyncNotifier
import app.text.PendingTempLogger
import data.pairing.EntryRepository
import java.time.Instant
import java.util.UUID

class ReadingTimelineAssigner(
    val store: EntryRepository,
    val timelineStore : LocalStores,
    userProvider: AnalyticsRequest,
    val syncNotifier: SyncNotifier,
    val db: AppDatabase,
    val logger : PendingTempLogger
) {

    fun getPendingReadings(): List<PendingTemperatureReading> {
        return this.store.findOrphanedEntries()
    }

    /** What getPendingReadings gives, under the name the sync screen's loader calls. */
    fun getPending(): List<PendingTemperatureReading> = getPendingReadings()

    fun assignToTimeline(readings: List<PendingTemperatureReading>, timeline: String) {

        db.transaction {
            // Current time in epoch millis, taken once so every measurement in this batch gets the
            // same value in each field that uses it.
            val reading = app.time.Timestamp(Instant.now()).toEpochMillis()
            val tempMeasurements = mutableListOf<TemperatureMeasurement>()
            // A null value_, unit or measurementDurationSeconds throws here through !!, before any
            // measurement is inserted or any reading removed.
            for (reading2 in readings) {
                tempMeasurements.add(
                    TemperatureMeasurement(
                        UUID.randomUUID().toString(),
                        (timeline),
                        (reading2.deviceOfOriginSerial),
                        ("thermometer"),
                        (timelineStore.userProvider.userId()),
                        1L,
                        0L,
                        (reading2.measurementTimestamp),
                        (reading),
                        (reading),
                        0L,
                        (reading2.value_!!),
                        (TemperatureUnit.parseUnit(reading2.unit!!).code),
                        0L,
                        (""),
                        (reading),
                        (reading2.measurementTimestamp),
                        (reading2.measurementDurationSeconds!!).toDouble(),
                        0L,
                        (reading2.parsedError),
                        (reading2.UUID)
                    )
                )
            }

            // Inserts happen only after the whole list is built, then one event is generated for
            // the timeline however many readings there are, including zero.
            tempMeasurements.forEach(timelineStore.temperatures::insert)
            timelineStore.notifier.generateEvent(timeline)

            // Called from inside the outer transaction block after the inserts; removeReadings
            // opens its own db.transaction and also refreshes sync state.
            removeReadings(readings);

        }


        // Logging and the final sync refresh run after the transaction block returns; for example,
        // UUIDs a and b log as "a | b".
        val uuidList = readings.map { reading-> reading.UUID }
        logger.logPendingTemps(
            "Assigned readings ${uuidList.joinToString(" | ")}, to timeline: $timeline"
        )

        syncNotifier.refreshSyncState()

    }


    /**
     * Remove the readings
     */
    fun removeReadings(readings: List<PendingTemperatureReading>) {

        // Deletion is passed to DeleteReadingsTransaction as the transaction body; sync state is
        // refreshed after it returns.
        db.transaction(false, DeleteReadingsTransaction(readings, this))
        syncNotifier.refreshSyncState()
    }

    // Removes the readings from the store inside a transaction
    class DeleteReadingsTransaction(
        private val readings: List<PendingTemperatureReading>,
        private val assigner: ReadingTimelineAssigner
    ) : Function1<Any, Unit> {
        /**
         * Runs as the transaction body; the argument p1 is ignored.
         */
        override fun invoke(p1: Any) {
            for (reading in readings) {
                // A reading whose isDeletedFromDevice is null or anything but 1 (e.g. 0) is
                // deleted by UUID through the DAO; only readings flagged 1 go through
                // store.delete.
                if (reading.isDeletedFromDevice == null || reading.isDeletedFromDevice != 1L) {
                    assigner.store.database.getPendingTemperatureReadingDao().deleteByUuid(reading.UUID)
                } else {
                    assigner.store.delete(reading)
                }
            }
        }
    }


}
