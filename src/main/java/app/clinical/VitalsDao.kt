/*
 * Declares vitals reads and writes; getByTimelineUuidAndUuids narrows one timeline to a given uuid
 * set, deleteByTimelineUuid clears a timeline's rows, and Transacter lets callers group calls into
 * one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface VitalsDao : Transacter {
    fun update(vitals: Vitals)

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun getByUuid(uuid: String): Query<Vitals>

    fun deleteByTimelineUuid(timelineUuid: String)

    fun getByName(name: String): Query<Vitals>

    fun insert(vitals: Vitals)

    fun getAll(): Query<Vitals>

    fun getByTimelineUuidAndUuids(timelineUuid: String, uuids: Collection<String>): Query<Vitals>
}
