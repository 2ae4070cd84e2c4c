/*
 * Reads and writes rows of the doctorVisitLog table through a SqlDelight SqlDriver and hands reads
 * back as observable Query objects behind the DoctorVisitDao interface. Each read method pairs its
 * SQL with a row mapper that builds a DoctorVisitLog from the 17 columns, and ties the query to
 * one of the listener lists declared at the top of the class. Each write runs one statement
 * through driver.execute, then calls notifyQueries with a block that concatenates listener lists
 * taken from database.deviceLogDao, so queries registered there re-run. Reads whose SQL text
 * depends on a null timeline are inner classes that pass a null identifier, so the driver prepares
 * their statement per call instead of caching it.
 */
package app.cursor

import app.clinical.DoctorVisitDao
import app.clinical.DoctorVisitLog
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

/**
 * TransacterImpl supplies notifyQueries and transaction handling over the same driver that runs
 * every statement here; database supplies the tag adapter and the deviceLogDao lists used for
 * notification.
 */
class DoctorVisitQueries(
    val database: AppDatabase,
    val driver: SqlDriver,
) : TransacterImpl(driver), DoctorVisitDao {
    /**
     * Each list holds live Query objects of one kind: a SqlDelight Query adds itself to its list
     * when it gains its first listener, and notifyQueries walks such lists to tell them to re-run.
     * CopyOnWriteArrayList lets that walk go on while other threads add or remove queries, without
     * a ConcurrentModificationException.
     */
    val uuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by observeAll.
     */
    val notDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by ByUuidQuery.
     */
    val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val timelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by NotDeletedByTimelineQuery.
     */
    val byTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by NotDeletedInRangeQuery.
     */
    val inRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by observeUnsynced.
     */
    val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by MostRecentInRangeQuery.
     */
    val mostRecentQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Used by OldestInRangeQuery.
     */
    val oldestQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * INSERT OR REPLACE deletes any existing row that conflicts on a unique key and stores this
     * one, so inserting the same key twice leaves one row instead of failing.
     */
    override fun insert(doctorVisitLog: DoctorVisitLog) {
        // With no column list, the values must follow the table's declared column order, so bind
        // positions 1 to 17 must match that order exactly; a new column needs another placeholder,
        // a higher count than 17, and a new bind here and in update.
        driver.execute(-1894689736, """INSERT OR REPLACE INTO doctorVisitLog VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 17) {
            bindString(1, doctorVisitLog.uuid)
            bindString(2, doctorVisitLog.timelineUuid)
            bindString(3, doctorVisitLog.deviceOfOriginSerial)
            bindString(4, doctorVisitLog.deviceModel)
            bindString(5, doctorVisitLog.mobileUuid)
            // Version and the three flags are bound as Long; the reads compare isDeleted and
            // isSynced with 0, so only the value 0 counts as not deleted or not synced.
            bindLong(6, doctorVisitLog.version)
            bindLong(7, doctorVisitLog.isDeleted)
            bindLong(8, doctorVisitLog.userCreatedTimestamp)
            bindLong(9, doctorVisitLog.creationTimestamp)
            bindLong(10, doctorVisitLog.lastUpdateTimestamp)
            bindLong(11, doctorVisitLog.isSynced)
            bindString(12, doctorVisitLog.doctorName)
            bindString(13, doctorVisitLog.doctorAddress)
            // doctorTags is turned by the adapter's encode into the String that is stored in
            // column 14.
            bindString(14, database.migrationFactory.doctorTagsAdapter.encode(doctorVisitLog.doctorTags))
            bindString(15, doctorVisitLog.doctorSpecialization)
            bindString(16, doctorVisitLog.doctorPhone)
            bindLong(17, doctorVisitLog.isInCloud)
        }
        // The block is evaluated inside notifyQueries, which tells each gathered query that its
        // data changed; inside a transaction SqlDelight holds these notifications until the
        // transaction ends.
        notifyQueries(-1894689736) {
            database.deviceLogDao.unsyncedQueries + database.deviceLogDao.oldestQueries +
                database.deviceLogDao.notDeletedQueries + database.deviceLogDao.timelineQueries +
                database.deviceLogDao.mostRecentQueries + database.deviceLogDao.byTimelineQueries +
                database.deviceLogDao.inRangeQueries + database.deviceLogDao.uuidQueries +
                database.deviceLogDao.byUuidQueries
        }
    }

    /**
     * The SQL is constant, so the Query factory with a fixed identifier is enough; it yields every
     * row whose isDeleted is 0, and the lambda passes the decoded columns in table order to the
     * DoctorVisitLog constructor.
     */
    override fun observeAll(): Query<DoctorVisitLog> = Query(-447509651, notDeletedQueries, driver, "doctorVisitLog.sq", "getNotDeleted", "SELECT * FROM doctorVisitLog WHERE isDeleted = 0",
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    override fun clear() {
        // Removes every row; with zero parameters there is no binder block.
        driver.execute(1348833831, """DELETE FROM doctorVisitLog""", 0)
        notifyQueries(1348833831) {
            database.deviceLogDao.unsyncedQueries + database.deviceLogDao.oldestQueries +
                database.deviceLogDao.notDeletedQueries + database.deviceLogDao.timelineQueries +
                database.deviceLogDao.mostRecentQueries + database.deviceLogDao.byTimelineQueries +
                database.deviceLogDao.inRangeQueries + database.deviceLogDao.uuidQueries +
                database.deviceLogDao.byUuidQueries
        }
    }

    /**
     * A null uuid binds NULL, and "UUID = NULL" is never true in SQL, so nothing is removed,
     * though the notification below still runs.
     */
    override fun deleteByUuid(uuid: String?) {
        driver.execute(-565328308, """DELETE FROM doctorVisitLog WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(-565328308) {
            database.deviceLogDao.unsyncedQueries + database.deviceLogDao.oldestQueries +
                database.deviceLogDao.notDeletedQueries + database.deviceLogDao.timelineQueries +
                database.deviceLogDao.mostRecentQueries + database.deviceLogDao.byTimelineQueries +
                database.deviceLogDao.inRangeQueries + database.deviceLogDao.uuidQueries +
                database.deviceLogDao.byUuidQueries
        }
    }

    /**
     * The returned query holds the rows whose UUID equals the given value, and none when uuid is
     * null, since ByUuidQuery always uses "=".
     */
    override fun observeByUuid(uuid: String?): Query<DoctorVisitLog> = ByUuidQuery(uuid,
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    override fun deleteByTimelineUuid(timelineUuid: String?) {
        // The null identifier tells the driver not to cache this statement. A null timelineUuid
        // matches no row here, because the text always uses "=" and never IS.
        driver.execute(null, """DELETE FROM doctorVisitLog WHERE timelineUUID """ + "=" + """ ?""", 1) {
            bindString(1, timelineUuid)
        }
        notifyQueries(-742956430) {
            database.deviceLogDao.unsyncedQueries + database.deviceLogDao.oldestQueries +
                database.deviceLogDao.notDeletedQueries + database.deviceLogDao.timelineQueries +
                database.deviceLogDao.mostRecentQueries + database.deviceLogDao.byTimelineQueries +
                database.deviceLogDao.inRangeQueries + database.deviceLogDao.uuidQueries +
                database.deviceLogDao.byUuidQueries
        }
    }

    /**
     * Returns rows of the timeline that are not deleted and whose userCreatedTimestamp is at least
     * createdAfter; a null createdAfter binds NULL, the comparison is never true, and the result
     * is empty.
     */
    override fun getByUuidAndVersion(timelineUuid: String, createdAfter: Long?): Query<DoctorVisitLog> = NotDeletedByTimelineQuery(timelineUuid, createdAfter,
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    /**
     * Half-open window: with createdAfter 100 and createdBefore 200, rows at 100 and 150 are
     * returned and a row at 200 is not. A null bound gives no rows, while a null timelineUuid
     * matches rows whose timelineUUID is NULL.
     */
    override fun findBetween(
        timelineUuid: String?,
        createdAfter: Long?,
        createdBefore: Long?,
    ): Query<DoctorVisitLog> = NotDeletedInRangeQuery(timelineUuid, createdAfter, createdBefore,
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    /**
     * Yields at most one row, the earliest strictly inside both bounds: rows at 100, 150 and 199
     * with bounds 100 and 200 give the row at 150, since 100 fails the strict ">".
     */
    override fun findInCloudBetween(timelineUuid: String, createdAfter: Long?, createdBefore: Long?): Query<DoctorVisitLog> = OldestInRangeQuery(timelineUuid, createdAfter, createdBefore,
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    /**
     * Yields at most one row, the latest strictly inside both bounds: rows at 100, 150 and 199
     * with bounds 100 and 200 give the row at 199.
     */
    override fun findLocalBetween(timelineUuid: String, createdAfter: Long?, createdBefore: Long?): Query<DoctorVisitLog> = MostRecentInRangeQuery(timelineUuid, createdAfter, createdBefore,
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    /**
     * Only isSynced is filtered, so rows whose isDeleted is not 0 are returned too.
     */
    override fun observeUnsynced(): Query<DoctorVisitLog> = Query(-1919102022, unsyncedQueries, driver, "doctorVisitLog.sq", "getUnsynced", "SELECT * FROM doctorVisitLog WHERE isSynced = 0",
        VitalRowMapper17({ uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud ->
              DoctorVisitLog(uuid, timelineUuid, deviceOfOriginSerial, deviceModel, mobileUuid, version, isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced, doctorName, doctorAddress, doctorTags, doctorSpecialization, doctorPhone, isInCloud)
            }, this))

    override fun update(doctorVisitLog: DoctorVisitLog) {
        // Replaces the row with the same UUID. The bind order follows the same column rule as insert.
        driver.execute(2055331368, """INSERT OR REPLACE INTO doctorVisitLog VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 17) {
            bindString(1, doctorVisitLog.uuid)
            bindString(2, doctorVisitLog.timelineUuid)
            bindString(3, doctorVisitLog.deviceOfOriginSerial)
            bindString(4, doctorVisitLog.deviceModel)
            bindString(5, doctorVisitLog.mobileUuid)
            bindLong(6, doctorVisitLog.version)
            bindLong(7, doctorVisitLog.isDeleted)
            bindLong(8, doctorVisitLog.userCreatedTimestamp)
            bindLong(9, doctorVisitLog.creationTimestamp)
            bindLong(10, doctorVisitLog.lastUpdateTimestamp)
            bindLong(11, doctorVisitLog.isSynced)
            bindString(12, doctorVisitLog.doctorName)
            bindString(13, doctorVisitLog.doctorAddress)
            bindString(14, database.migrationFactory.doctorTagsAdapter.encode(doctorVisitLog.doctorTags))
            bindString(15, doctorVisitLog.doctorSpecialization)
            bindString(16, doctorVisitLog.doctorPhone)
            bindLong(17, doctorVisitLog.isInCloud)
        }
        // Notifies with the same identifier as the statement above, over the same lists as insert.
        notifyQueries(2055331368) {
            database.deviceLogDao.unsyncedQueries + database.deviceLogDao.oldestQueries +
                database.deviceLogDao.notDeletedQueries + database.deviceLogDao.timelineQueries +
                database.deviceLogDao.mostRecentQueries + database.deviceLogDao.byTimelineQueries +
                database.deviceLogDao.inRangeQueries + database.deviceLogDao.uuidQueries +
                database.deviceLogDao.byUuidQueries
        }
    }

    /**
     * An inner class, so execute reaches the outer driver and the base constructor registers in
     * byUuidQueries; uuid is fixed at construction, so looking up another value takes a new query
     * object.
     */
    inner class ByUuidQuery<out T : Any>(
        val uuid: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(byUuidQueries, mapper) {
        /**
         * This SQL text never changes, so it runs under a fixed identifier that the driver may
         * cache.
         */
        override fun execute(): SqlCursor = driver.executeQuery(2028638649, """SELECT * FROM doctorVisitLog WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }

        /**
         * Names the source file and query label, which shows up when the query is logged or
         * printed.
         */
        override fun toString(): String = "doctorVisitLog.sq:getByUUID"
    }

    inner class NotDeletedByTimelineQuery<out T : Any>(
        val timelineUuid: String?,
        val createdAfter: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(byTimelineQueries, mapper) {
        // A null timeline has to be compared with IS, since "= NULL" never matches.
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM doctorVisitLog WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0  AND userCreatedTimestamp >= ?""", 2) {
            // Position 1 is the timeline and position 2 the lower bound, matching the order of the
            // two placeholders.
            bindString(1, timelineUuid)
            bindLong(2, createdAfter)
        }

        override fun toString(): String = "doctorVisitLog.sq:getNotDeletedByTimelineUUID"
    }

    /**
     * Same IS or "=" choice as NotDeletedByTimelineQuery, with a lower bound that includes its
     * value and an upper bound that excludes it.
     */
    inner class NotDeletedInRangeQuery<out T : Any>(
        val timelineUuid: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(inRangeQueries, mapper) {
        /**
         * The text changes with the timeline's nullness, so one cached statement could not serve
         * both forms; the null identifier makes the driver prepare it per call.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM doctorVisitLog WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?""", 3) {
            bindString(1, timelineUuid)
            bindLong(2, createdAfter)
            bindLong(3, createdBefore)
        }

        override fun toString(): String = "doctorVisitLog.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
    }

    /**
     * Both bounds are strict here, unlike the ">=" of NotDeletedInRangeQuery, so a row exactly at
     * createdAfter is never chosen.
     */
    inner class MostRecentInRangeQuery<out T : Any>(
        val timelineUuid: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mostRecentQueries, mapper) {
        /**
         * DESC with LIMIT 1 keeps the newest match; when two rows share that timestamp, which one
         * comes back is not fixed by the SQL.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM doctorVisitLog WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""", 3) {
            bindString(1, timelineUuid)
            bindLong(2, createdAfter)
            bindLong(3, createdBefore)
        }

        override fun toString(): String = "doctorVisitLog.sq:getMostRecentInRangeByTimeline"
    }

    /**
     * Mirror of MostRecentInRangeQuery that keeps the first row in time instead of the last.
     */
    inner class OldestInRangeQuery<out T : Any>(
        val timelineUuid: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(oldestQueries, mapper) {
        /**
         * ASC with LIMIT 1 keeps the earliest match inside the strict bounds; an empty window or a
         * null bound yields no row.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM doctorVisitLog WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""", 3) {
            bindString(1, timelineUuid)
            bindLong(2, createdAfter)
            bindLong(3, createdBefore)
        }

        /**
         * Names the source file and query label for logging.
         */
        override fun toString(): String = "doctorVisitLog.sq:getOldestInRangeByTimeline"
    }
}
