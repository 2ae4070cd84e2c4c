package app.clinical

import mj.b_2
import mj.e_2

/** Queries on [TemperatureMeasurement] rows. */
interface TemperatureMeasurementDao : e_2 {
    fun insert(measurement: TemperatureMeasurement)

    fun update(measurement: TemperatureMeasurement)

    fun getByUuid(uuid: String): b_2<TemperatureMeasurement>

    /**
     * version is nullable, like TemperatureMeasurement.version, while uuid must be given.
     */
    fun getByUuidAndVersion(uuid: String, version: Long?): b_2<TemperatureMeasurement>

    fun getByOwner(owner: String): b_2<TemperatureMeasurement>

    /**
     * Range bounds on this and the other range queries accept null, but owner is always non-null.
     */
    fun getByOwnerInRange(owner: String, startTime: Long?, endTime: Long?): b_2<TemperatureMeasurement>

    fun getUnsyncedInRange(owner: String, startTime: Long?, endTime: Long?): b_2<TemperatureMeasurement>

    fun getByOwnerSince(owner: String, since: Long?, until: Long?): b_2<TemperatureMeasurement>

    fun getLatest(owner: String): b_2<TemperatureMeasurement>

    fun getAll(): b_2<TemperatureMeasurement>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun deleteByOwner(owner: String)

    fun getInRange(ownerUuid: String, fromTime: Long?, toTime: Long?): b_2<TemperatureMeasurement>
}
