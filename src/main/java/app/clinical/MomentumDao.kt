/*
 * Reads and writes Momentum rows: the lookups by uuid, by a set of uuids or by doctor return
 * SQLDelight Queries, and as a Transacter the writes can be grouped in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface MomentumDao : Transacter {
    fun getByUuidsAndDoctorUuid(uuids: Collection<String>, doctorUuid: String): Query<Momentum>

    fun getByUuid(uuid: String): Query<Momentum>

    fun getByUuids(uuids: Collection<String>): Query<Momentum>

    fun getAll(): Query<Momentum>

    fun getByDoctorUuid(doctorUuid: String): Query<Momentum>

    fun insert(momentum: Momentum)

    fun update(momentum: Momentum)

    fun deleteAll()

    fun delete(uuid: String)
}
