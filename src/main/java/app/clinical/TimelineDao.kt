package app.clinical

import mj.b_2
import mj.e_2

/**
 * Every lookup, even by a single UUID, returns a b_2 of Momentum. Writes and deletes return
 * nothing.
 */
interface TimelineDao : e_2 {
    fun getByUuidsAndDoctorUuid(uuids: Collection<String>, doctorUuid: String): b_2<Momentum>

    fun getByUuid(uuid: String): b_2<Momentum>

    fun getByUuids(uuids: Collection<String>): b_2<Momentum>

    fun getAll(): b_2<Momentum>

    fun getByDoctorUuid(doctorUuid: String): b_2<Momentum>

    fun insert(momentum: Momentum)

    fun update(momentum: Momentum)

    fun deleteAll()

    fun delete(uuid: String)
}
