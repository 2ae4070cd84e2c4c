/*
 * Declares the insert, lookup and delete calls for MedicineCmsUnit rows. Lookups return SQLDelight
 * Query objects, which the caller must execute.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/** Queries on [MedicineCmsUnit] rows. */
interface MedicineCmsUnitDao : Transacter {
    fun insert(medicineCmsUnit: MedicineCmsUnit)

    fun getByUuidAndLocal(uuid: String, local: String?): Query<MedicineCmsUnit>

    fun getByUuid(uuid: String): Query<MedicineCmsUnit>

    fun deleteByUuid(uuid: String)
}
