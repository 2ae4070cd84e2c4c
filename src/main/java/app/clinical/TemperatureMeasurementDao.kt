/*
 * Declares the reads and writes on TemperatureMeasurement rows, selected by uuid, by owner or by a
 * time range. Read calls return SQLDelight Query objects, which run only when executed, while
 * insert, update and delete calls return nothing. Extending Transacter lets a caller group several
 * of these writes in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/** Queries on [TemperatureMeasurement] rows. */
interface TemperatureMeasurementDao : Transacter {
    fun insert(measurement: TemperatureMeasurement)

    fun update(measurement: TemperatureMeasurement)

    fun getByUuid(uuid: String): Query<TemperatureMeasurement>

    fun getByUuidAndVersion(uuid: String, version: Long?): Query<TemperatureMeasurement>

    fun getByOwner(owner: String): Query<TemperatureMeasurement>

    fun getByOwnerInRange(owner: String, startTime: Long?, endTime: Long?): Query<TemperatureMeasurement>

    fun getUnsyncedInRange(owner: String, startTime: Long?, endTime: Long?): Query<TemperatureMeasurement>

    fun getByOwnerSince(owner: String, since: Long?, until: Long?): Query<TemperatureMeasurement>

    fun getLatest(owner: String): Query<TemperatureMeasurement>

    fun getAll(): Query<TemperatureMeasurement>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun deleteByOwner(owner: String)

    /**
     * Unlike the other range calls, this one names its owner parameter ownerUuid and its bounds
     * fromTime and toTime.
     */
    fun getInRange(ownerUuid: String, fromTime: Long?, toTime: Long?): Query<TemperatureMeasurement>
}
