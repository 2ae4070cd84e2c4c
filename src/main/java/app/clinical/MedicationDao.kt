/*
 * Declares the database operations for Medication rows: insert, update, lookups by UUID, mobile
 * UUID, timeline UUID or medicine key, and bulk or targeted deletes. Reads return SQLDelight Query
 * objects, and Transacter lets callers group several calls in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface MedicationDao : Transacter {

    fun insert(medication: Medication)

    fun findAll(): Query<Medication>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    /**
     * Nothing runs until the caller executes the returned Query, for example with
     * executeAsOneOrNull.
     */
    fun findByUuid(uuid: String): Query<Medication>

    fun update(medication: Medication)

    fun deleteByMobileUuid(mobileUuid: String)

    fun findByTimelineUuidSince(timelineUuid: String, since: Long?): Query<Medication>

    /**
     * from and to are nullable, and the interface leaves the handling of a null bound to the
     * implementing query.
     */
    fun findByTimelineUuidRange(timelineUuid: String, from: Long?, to: Long?): Query<Medication>

    fun findByMobileUuidRange(mobileUuid: String, from: Long?, to: Long?): Query<Medication>

    fun findByUuidRange(uuid: String, from: Long?, to: Long?): Query<Medication>

    fun findByMedicineKey(medicineKey: String): Query<Medication>

}
