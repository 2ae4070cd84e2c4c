/*
 * Declares the queries on pending temperature readings: lookups and deletes by UUID, device serial
 * or user UUID, full-row insert and update, and whole-table clears.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface PendingTemperatureReadingDao : Transacter {
    fun deleteByUuid(uuid: String): Unit
    /** Removes the row itself (deleteByUuid only flags it deleted). */
    fun removeByUuid(uuid: String?): Unit
    fun findRowIds(): Query<Long>
    fun clear(): Unit
    fun findByUserUuid(uuid: String): Query<PendingTemperatureReading>
    fun insert(medication: PendingTemperatureReading): Unit
    fun findBySerial(serial: String): Query<PendingTemperatureReading>
    fun deleteBySerial(serial: String): Unit
    fun deleteByUserUuid(uuid: String): Unit
    fun deleteAll(): Unit
    fun deleteByOrigin(deviceSerial: String): Unit
    fun getAll(): Query<PendingTemperatureReading>
    /**
     * Keyed by serial rather than UUID; the new timestamp may be null.
     */
    fun updateTimestamp(serial: String, measurementTimestamp: Long?): Unit
    fun update(medication: PendingTemperatureReading): Unit
    /**
     * Takes any Collection of UUIDs in one call.
     */
    fun deleteAllByUuids(uuids: Collection<String>): Unit
}
