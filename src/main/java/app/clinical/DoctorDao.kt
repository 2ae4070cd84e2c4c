/*
 * Declares doctor reads, each returning a Query, plus writes; extending Transacter lets callers
 * wrap several of these calls in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface DoctorDao : Transacter {
    fun getAllActive(): Query<Doctor>

    fun update(doctor: Doctor)

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun getByUuid(uuid: String): Query<Doctor>

    fun insert(doctor: Doctor)

    fun getAll(): Query<Doctor>

    fun getUnsynced(): Query<Doctor>
}
