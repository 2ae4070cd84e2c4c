package app.clinical

import mj.b_2
import mj.e_2

/**
 * Every call here reads or writes ScheduledNotification rows, found by notification uuid or by the
 * owning doctor visit uuid.
 */
interface DoctorTagDao : e_2 {
    fun observeByVisitUuid(doctorVisitUuid: String): b_2<ScheduledNotification>

    fun observeByUuid(notificationUuid: String): b_2<ScheduledNotification>

    fun getAll(): b_2<ScheduledNotification>

    fun insert(notification: ScheduledNotification)

    fun update(notification: ScheduledNotification)

    fun deleteAllByUuids(uuids: Collection<String>)

    fun deleteSyncedBefore(maxAgeMillis: Long?)

    fun deleteByTag(tag: String)

    fun clear()
}
