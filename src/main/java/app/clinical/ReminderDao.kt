/*
 * Declares reminder reads by timeline, doctor visit, medication key or uuid, each returning a
 * Query, plus writes; deleteByUuids removes a whole set in one call, and Transacter lets callers
 * group calls into one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ReminderDao : Transacter {
    fun getByDoctorVisitUuid(doctorVisitUuid: String): Query<Reminder>

    fun update(reminder: Reminder)

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun getByTimelineUuid(timelineUuid: String): Query<Reminder>

    fun insert(reminder: Reminder)

    fun getByMedicationKey(medicationKey: String): Query<Reminder>

    fun getByUuid(uuid: String): Query<Reminder>

    fun deleteByUuids(uuids: Collection<String>)

    fun getAll(): Query<Reminder>
}
