/*
 * Runs the SQL behind ScheduledNotificationDao on the scheduledNotification table, whose four
 * columns are uuid, reminderUUID, localNotificationId and triggerTimestamp. Writes go through
 * driver.execute and then notifyQueries, whose lambda collects the listener lists of
 * database.timelineDoctorDao. Reads are Query objects that register in one of this class's three
 * lists and re-run their SQL in execute when notified. Statements whose text changes with their
 * arguments pass a null identifier, so the driver prepares them fresh rather than caching them.
 */
package app.cursor

import app.clinical.ScheduledNotificationDao
import app.clinical.ScheduledNotification
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Backs ScheduledNotificationDao with SQLDelight statements on the scheduledNotification table.
 * Each write re-notifies all three listener lists, so any observed query over this table refreshes.
 */
class ScheduledNotificationQueries(
    private val database: AppDatabase,
    internal val driver: SqlDriver
) : TransacterImpl(driver), ScheduledNotificationDao {
    /**
     * Listeners of observeByUuid queries. The list is copy-on-write so registration can change
     * during a notification pass.
     */
    internal val uuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listeners of observeByVisitUuid queries.
     */
    internal val reminderQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listeners of getAll queries.
     */
    internal val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    override fun insert(scheduledNotification: ScheduledNotification) {
        // INSERT OR REPLACE makes insert and update run the same SQL. A row that conflicts on a
        // unique key is removed and the new one written, instead of the statement failing.
        driver.execute(-351511546, """INSERT OR REPLACE INTO scheduledNotification VALUES (?, ?, ?, ?)""", 4, {
                bindString(1, scheduledNotification.uuid)

                bindString(2, scheduledNotification.reminderUuid)

                bindString(3, scheduledNotification.localNotificationId)

                bindLong(4, scheduledNotification.triggerTimestamp)
            })
        notifyQueries(-351511546) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    override fun deleteByTag(uuid: String) {
        // Deletes every row whose reminderUUID column equals the argument, not rows matched by
        // their own UUID.
        driver.execute(null, """DELETE FROM scheduledNotification WHERE reminderUUID ${if (uuid == null) "IS" else "="} ?""", 1, {
                bindString(1, uuid)
            })
        notifyQueries(532376817) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    override fun update(scheduledNotification: ScheduledNotification) {
        // Replaces the row with the same UUID.
        driver.execute(-696457738, """INSERT OR REPLACE INTO scheduledNotification VALUES (?, ?, ?, ?)""", 4, {
                bindString(1, scheduledNotification.uuid)

                bindString(2, scheduledNotification.reminderUuid)

                bindString(3, scheduledNotification.localNotificationId)

                bindLong(4, scheduledNotification.triggerTimestamp)
            })
        notifyQueries(-696457738) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    override fun clear() {
        driver.execute(840355737, """DELETE FROM scheduledNotification""", 0)
        notifyQueries(840355737) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    /**
     * The returned Query sits in uuidQueries and reruns its select each time those listeners are
     * notified. Column 0 is asserted non-null.
     */
    override fun observeByUuid(uuid: String): Query<ScheduledNotification> = ByUuidQuery(uuid) { cursor ->
        ByUuidMapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3)
        )
    }

    /**
     * UuidRowCursorMapper reads the four columns by position and hands them to
     * AllNotificationsMapper.
     */
    override fun getAll(): Query<ScheduledNotification> = Query(-762032728, allQueries, driver, "scheduledNotification.sq", "getAll", """SELECT * FROM scheduledNotification""", UuidRowCursorMapper(AllNotificationsMapper))

    override fun deleteAllByUuids(uuidList: Collection<String>) {
        // createArguments builds one placeholder per element, so three UUIDs give (?, ?, ?), bound
        // at indexes 1 to 3. The SQL text depends on the list size, hence the null identifier.
        val uuidListIndexes = createArguments(count = uuidList.size)
        driver.execute(null, """DELETE FROM scheduledNotification WHERE UUID IN $uuidListIndexes""", uuidList.size, {
                uuidList.forEachIndexed { index, uuidList_ ->
                    bindString(index + 1, uuidList_)
                }
            })
        notifyQueries(-293849063) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    override fun deleteSyncedBefore(triggerTimestamp: Long?) {
        // The comparison uses <, so rows whose triggerTimestamp is NULL are never deleted. A null
        // argument deletes nothing, because a comparison with NULL is never true.
        driver.execute(-1200824115, """DELETE FROM scheduledNotification WHERE triggerTimestamp < ?""", 1, {
                bindLong(1, triggerTimestamp)
            })
        notifyQueries(-1200824115) { 
            val dao = database.timelineDoctorDao
            dao.allQueries + dao.reminderQueries + dao.uuidQueries
        }
    }

    /**
     * Filters on the reminderUUID column through ByReminderQuery, which is registered in
     * reminderQueries.
     */
    override fun observeByVisitUuid(reminderUuid: String): Query<ScheduledNotification> = ByReminderQuery(reminderUuid) { cursor ->
        ByReminderMapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getLong(3)
        )
    }

    /**
     * A Query whose execute reads the rows matching one UUID. It keeps a fixed statement
     * identifier because its SQL never changes, and toString gives the file and query name.
     */
    private inner class ByUuidQuery<out T : Any>(
        val uuid: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(uuidQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(1520160555, """SELECT * FROM scheduledNotification WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }

        override fun toString(): String = "scheduledNotification.sq:getByUUID"
    }

    private inner class ByReminderQuery<out T : Any>(
        val reminderUuid: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(reminderQueries, mapper) {
        /**
         * SQL NULL never equals anything, so a null reminderUuid needs IS to match rows with no
         * reminder. The two forms differ in text, so no identifier is passed.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM scheduledNotification WHERE reminderUUID ${if (reminderUuid == null) "IS" else "="} ?""", 1) {
            bindString(1, reminderUuid)
        }

        override fun toString(): String = "scheduledNotification.sq:getByReminder"
    }

    /**
     * Builds a ScheduledNotification from the four columns in table order. ByReminderMapper and
     * AllNotificationsMapper below do the same for their queries.
     */
    private object ByUuidMapper : Function4<String, String?, String?, Long?, ScheduledNotification> {
        override fun invoke(
            uuid: String,
            reminderUUID: String?,
            localNotificationId: String?,
            triggerTimestamp: Long?
        ): ScheduledNotification = ScheduledNotification(
            uuid = uuid,
            reminderUuid = reminderUUID,
            localNotificationId = localNotificationId,
            triggerTimestamp = triggerTimestamp
        )
    }

    private object ByReminderMapper : Function4<String, String?, String?, Long?, ScheduledNotification> {
        override fun invoke(
            uuid: String,
            reminderUUID: String?,
            localNotificationId: String?,
            triggerTimestamp: Long?
        ): ScheduledNotification = ScheduledNotification(
            uuid = uuid,
            reminderUuid = reminderUUID,
            localNotificationId = localNotificationId,
            triggerTimestamp = triggerTimestamp
        )
    }

    private object AllNotificationsMapper : Function4<String, String?, String?, Long?, ScheduledNotification> {
        override fun invoke(
            uuid: String,
            reminderUUID: String?,
            localNotificationId: String?,
            triggerTimestamp: Long?
        ): ScheduledNotification = ScheduledNotification(
            uuid = uuid,
            reminderUuid = reminderUUID,
            localNotificationId = localNotificationId,
            triggerTimestamp = triggerTimestamp
        )
    }
}
