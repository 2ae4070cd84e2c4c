/*
 * Declares how scheduled notifications linked to doctor visits are stored. Rows can be looked up
 * by visit or by their own uuid, and deleted as a uuid set, by tag, or when synced and older than
 * an age limit.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ScheduledNotificationDao : Transacter {
    fun observeByVisitUuid(doctorVisitUuid: String): Query<ScheduledNotification>

    fun observeByUuid(notificationUuid: String): Query<ScheduledNotification>

    fun getAll(): Query<ScheduledNotification>

    fun insert(notification: ScheduledNotification)

    fun update(notification: ScheduledNotification)

    fun deleteAllByUuids(uuids: Collection<String>)

    fun deleteSyncedBefore(maxAgeMillis: Long?)

    fun deleteByTag(tag: String)

    fun clear()
}
