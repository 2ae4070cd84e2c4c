/*
 * Reads and writes rows of the medication table through a SQLDelight SqlDriver, turning each
 * result row into a Medication. Writes run their SQL straight on the driver, then pass a
 * concatenated set of query lists to notifyQueries so the live queries registered there re-run.
 * Reads return lazy Query objects. Most are inner query classes that hold their parameters, build
 * their SQL on each execute and join one of this class's list fields. The mappers read the 17
 * columns by position, so the table's column order, the insert bindings and the mappers must
 * change together.
 */
package app.cursor

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList
import app.clinical.Medication
import app.clinical.MedicationDao

/**
 * Implements MedicationDao on TransacterImpl, which supplies notifyQueries and transactions;
 * database is used here only to reach doctorVisitDao's query lists, and driver runs every
 * statement.
 */
class MedicationQueriesImpl(private val database: AppDatabase, private val driver: SqlDriver) : TransacterImpl(driver), MedicationDao {
    // Live queries of each statement; every write to the table notifies all of them.
    internal val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * A list given to a Query is the registry that query joins for change notifications;
     * CopyOnWriteArrayList lets queries join or leave while a notification is iterating the list.
     */
    internal val getByUuidList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getByTimelineList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getNotDeletedByTimelineList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getNotDeletedInRangeList: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * findAll's query uses this list as its registry.
     */
    internal val getUnsyncedList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getMostRecentList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getMostRecentInRangeList: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val getOldestInRangeList: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * SQLite's INSERT OR REPLACE deletes any existing row that conflicts on a unique or primary
     * key constraint before inserting, so insert and update run identical SQL and differ only in
     * their statement identifier.
     */
    override fun insert(medication: Medication) {
            // The first argument is the SQLDelight statement identifier under which the driver may
            // cache the prepared statement; 17 is the parameter count and must match the
            // placeholders.
            driver.execute(-2109948273, """INSERT OR REPLACE INTO medication VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 17) {
                // VALUES has no column list, so bind index n fills the table's n-th column; this
                // order must follow the table definition, and a null property binds SQL NULL.
                bindString(1, medication.UUID)
                bindString(2, medication.timelineUuid)
                bindString(3, medication.deviceOfOriginSerial)
                bindString(4, medication.deviceModel)
                bindString(5, medication.mobileUuid)
                bindLong(6, medication.version)
                bindLong(7, medication.isDeleted)
                bindLong(8, medication.userCreatedTimestamp)
                bindLong(9, medication.creationTimestamp)
                bindLong(10, medication.lastUpdateTimestamp)
                bindLong(11, medication.isSynced)
                bindString(12, medication.medicineKey)
                bindString(13, medication.value)
                bindString(14, medication.dose)
                bindString(15, medication.unitKey)
                bindString(16, medication.unitValue)
                bindLong(17, medication.isInCloud)
            }
        // notifyQueries takes the identifier and a lambda that builds the list to notify;
        // TransacterImpl notifies right after the write, or when an enclosing transaction commits.
        // The lists concatenated here are nine lists from database.doctorVisitDao, so the queries
        // re-run are the ones registered there.
        notifyQueries(-2109948273) {database.doctorVisitDao.getNotDeletedInRangeList +
                database.doctorVisitDao.getNotDeletedByTimelineList +
                database.doctorVisitDao.getMostRecentList +
                database.doctorVisitDao.getMostRecentInRangeList +
                database.doctorVisitDao.getOldestInRangeList +
                database.doctorVisitDao.getByTimelineList +
                database.doctorVisitDao.getUnsyncedList+
                database.doctorVisitDao.getByUuidList +
                database.doctorVisitDao.allQueries}
    }

    /**
     * Deletes every row with no parameters (count 0), then notifies the same doctorVisitDao lists;
     * on an empty table nothing is removed but the notification still happens.
     */
    override fun deleteAll() {
        driver.execute(967930992, """DELETE FROM medication""", 0)
        notifyQueries(967930992, {database.doctorVisitDao.getNotDeletedInRangeList +
                database.doctorVisitDao.getNotDeletedByTimelineList +
                database.doctorVisitDao.getMostRecentList +
                database.doctorVisitDao.getMostRecentInRangeList +
                database.doctorVisitDao.getOldestInRangeList +
                database.doctorVisitDao.getByTimelineList +
                database.doctorVisitDao.getUnsyncedList+
                database.doctorVisitDao.getByUuidList +
                database.doctorVisitDao.allQueries})
    }

    /**
     * Removes the row whose UUID equals uuid; if no row matches, nothing is deleted and the
     * listeners are still notified.
     */
    override fun deleteByUuid(uuid: String) {
        driver.execute(-738208925, """DELETE FROM medication WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(-738208925, {database.doctorVisitDao.getNotDeletedInRangeList +
                database.doctorVisitDao.getNotDeletedByTimelineList +
                database.doctorVisitDao.getMostRecentList +
                database.doctorVisitDao.getMostRecentInRangeList +
                database.doctorVisitDao.getOldestInRangeList +
                database.doctorVisitDao.getByTimelineList +
                database.doctorVisitDao.getUnsyncedList+
                database.doctorVisitDao.getByUuidList +
                database.doctorVisitDao.allQueries})
    }

    /**
     * No SQL runs until the caller executes the returned query. The mapper reads strings at 0–4
     * and 11–15 and longs at 5–10 and 16, matching the bind types used in insert.
     */
    override fun findByUuid(uuid: String): Query<Medication> {
        // Columns in table order; the UUID column is never null.
        return GetByUuidQuery(uuid) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }

    /**
     * The SQL matches on the timelineUUID column, removing every row whose timelineUUID equals
     * timeline_uuid, then notifies the doctorVisitDao lists under identifier 1491012617.
     */
    override fun deleteByMobileUuid(timeline_uuid: String) {
            // The three string pieces join to WHERE timelineUUID = ?; a null identifier tells the
            // driver not to reuse a cached prepared statement.
            driver.execute(null, """DELETE FROM medication WHERE timelineUUID """ + "=" + """ ?""", 1) {
                bindString(1, timeline_uuid)
            }
        notifyQueries(1491012617) {database.doctorVisitDao.getNotDeletedInRangeList +
                database.doctorVisitDao.getNotDeletedByTimelineList +
                database.doctorVisitDao.getMostRecentList +
                database.doctorVisitDao.getMostRecentInRangeList +
                database.doctorVisitDao.getOldestInRangeList +
                database.doctorVisitDao.getByTimelineList +
                database.doctorVisitDao.getUnsyncedList+
                database.doctorVisitDao.getByUuidList +
                database.doctorVisitDao.allQueries}
    }

    /**
     * Yields the non-deleted rows of the timeline whose userCreatedTimestamp is at least
     * timestamp; a null timestamp binds SQL NULL, and a comparison with NULL is never true, so
     * that call returns no rows.
     */
    override fun findByTimelineUuidSince(timelineUuid: String, timestamp: Long?): Query<Medication> {
        return GetNotDeletedByTimelineQuery(timelineUuid, timestamp) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }


    /**
     * Half-open range: with bounds 100 and 200, a row at 100 is included and a row at 200 is not;
     * a null bound, or a first bound not below the second, returns no rows.
     */
    override fun findByTimelineUuidRange(timelineUuid: String, timestampFirst: Long?, timestampSecond: Long?): Query<Medication> {
        return GetNotDeletedInTimeRangeQuery(timelineUuid, timestampFirst, timestampSecond) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }

    /**
     * Returns at most one row, the earliest non-deleted one strictly between the bounds; with
     * bounds 100 and 200, a row at 100 is skipped and a row at 101 can be chosen.
     */
    override fun findByMobileUuidRange(timelineUuid: String, timestampFirst: Long?, timestampSecond: Long?): Query<Medication> {
        return GetOldestInRangeQuery(timelineUuid, timestampFirst, timestampSecond) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }


    /**
     * Uses the same open-interval filter as findByMobileUuidRange but sorts newest first, so it
     * returns at most the latest matching row; among rows with equal timestamps, SQLite picks one.
     */
    override fun findByUuidRange(timelineUuid: String, timestampFirst: Long?, timestampSecond: Long?): Query<Medication> {
        return GetMostRecentInRangeQuery(timelineUuid, timestampFirst, timestampSecond) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }




    /**
     * Filters only on timelineUuid, returning the single newest non-deleted row of that timeline,
     * or an empty result when the timeline has none.
     */
    override fun findByMedicineKey(timelineUuid: String): Query<Medication> {
        return GetMostRecentByTimelineQuery(timelineUuid) { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }



    /**
     * Runs the same statement and bindings as insert under identifier 1840072831, so both methods
     * must be edited together when a column changes.
     */
    override fun update(medication: Medication) {
            driver.execute(1840072831, """INSERT OR REPLACE INTO medication VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 17) {
                bindString(1, medication.UUID)
                bindString(2, medication.timelineUuid)
                bindString(3, medication.deviceOfOriginSerial)
                bindString(4, medication.deviceModel)
                bindString(5, medication.mobileUuid)
                bindLong(6, medication.version)
                bindLong(7, medication.isDeleted)
                bindLong(8, medication.userCreatedTimestamp)
                bindLong(9, medication.creationTimestamp)
                bindLong(10, medication.lastUpdateTimestamp)
                bindLong(11, medication.isSynced)
                bindString(12, medication.medicineKey)
                bindString(13, medication.value)
                bindString(14, medication.dose)
                bindString(15, medication.unitKey)
                bindString(16, medication.unitValue)
                bindLong(17, medication.isInCloud)
            }
        notifyQueries(1840072831, {database.doctorVisitDao.getNotDeletedInRangeList +
                database.doctorVisitDao.getNotDeletedByTimelineList +
                database.doctorVisitDao.getMostRecentList +
                database.doctorVisitDao.getMostRecentInRangeList +
                database.doctorVisitDao.getOldestInRangeList +
                database.doctorVisitDao.getByTimelineList +
                database.doctorVisitDao.getUnsyncedList+
                database.doctorVisitDao.getByUuidList +
                database.doctorVisitDao.allQueries})
    }


    /**
     * Returns only rows whose isSynced is 0. The factory takes a fixed identifier, the registry
     * list, the driver, the file name and label used for toString, and parameterless SQL.
     */
    override fun findAll(): Query<Medication> {
        return Query(1400457155, getUnsyncedList, driver, "medication.sq", "getUnsynced",
                """SELECT * FROM medication WHERE isSynced = 0""") { cursor ->
            Medication(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getString(11), cursor.getString(12),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getLong(16))
        }
    }

    /**
     * Declared inner so it can reach driver and getByUuidList; uuid is fixed at construction and
     * rebound each time the query executes.
     */
    inner class GetByUuidQuery<out T : Any>(
            val uuid: String,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getByUuidList, mapper) {
        /**
         * Called on every run, including re-runs after a notification, so each cursor reflects the
         * table's current contents.
         */
        override fun execute(): SqlCursor {
            return driver.executeQuery(1647735810,
                    """SELECT * FROM medication WHERE UUID = ?""",
                    1) {
                bindString(1, uuid)
            }
        }

        override fun toString(): String = "medication.sq:getByUUID"
    }

    inner class GetNotDeletedByTimelineQuery<out T : Any>(
            val timelineUuid: String?,
            val timestampFirst: Long?,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getNotDeletedByTimelineList, mapper) {
        override fun execute(): SqlCursor {
            // SQL NULL never equals anything, so a null timelineUuid switches the operator to IS,
            // which matches rows with a NULL timelineUUID. Because the SQL text depends on the
            // argument, the identifier is null and no cached statement of the other form is
            // reused.
            return driver.executeQuery(null,
                    """SELECT * FROM medication WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp >= ?""", 2) {
                bindString(1, timelineUuid)
                bindLong(2, timestampFirst)
            }
        }

        override fun toString() = "medication.sq:getNotDeletedByTimelineUUID"
    }


    /**
     * Backs findByTimelineUuidRange; parameters bind in the order timeline, lower bound, upper
     * bound, matching the three placeholders.
     */
    inner class GetNotDeletedInTimeRangeQuery<out T : Any>(
            val timelineUuid: String?,
            val timestampFirst: Long?,
            val timestampSecond: Long?,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getNotDeletedInRangeList, mapper) {
        override fun execute(): SqlCursor {
            // Lower bound inclusive, upper bound exclusive, so ranges [a, b) and [b, c) never
            // return the same row twice.
            return driver.executeQuery(null,
                    """SELECT * FROM medication WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?""", 3) {
                bindString(1, timelineUuid)
                bindLong(2, timestampFirst)
                bindLong(3, timestampSecond)
            }
        }

        override fun toString() = "medication.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
    }

    inner class GetMostRecentByTimelineQuery<out T : Any>(
            val timelineUuid: String?,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getMostRecentList, mapper) {
        override fun execute(): SqlCursor {
            // SQLite sorts NULL below every value, so with DESC a row with a NULL
            // userCreatedTimestamp is picked only if no row in the timeline has a timestamp.
            return driver.executeQuery(null,
                    """SELECT * FROM medication WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 ORDER BY userCreatedTimestamp DESC LIMIT 1""",
                    1) {
                bindString(1, timelineUuid)
            }
        }

        override fun toString() = "medication.sq:getMostRecentByTimelineUUID"
    }



    /**
     * Both bounds are strict here, unlike GetNotDeletedInTimeRangeQuery, so a row exactly at
     * timestampFirst or timestampSecond is never returned.
     */
    inner class GetMostRecentInRangeQuery<out T : Any>(
            val timelineUuid: String?,
            val timestampFirst: Long?,
            val timestampSecond: Long?,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getMostRecentInRangeList, mapper) {
        override fun execute(): SqlCursor {
            // With rows at 120 and 180 and bounds 100 and 200, DESC LIMIT 1 yields the row at 180.
            return driver.executeQuery(null,
                    """SELECT * FROM medication WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""", 3) {
                bindString(1, timelineUuid)
                bindLong(2, timestampFirst)
                bindLong(3, timestampSecond)
            }
        }

        override fun toString() = "medication.sq:getMostRecentInRangeByTimeline"
    }

    /**
     * Mirror of GetMostRecentInRangeQuery with ascending order; rows with a NULL
     * userCreatedTimestamp never appear, because the range comparisons exclude them.
     */
    inner class GetOldestInRangeQuery<out T : Any>(
            val timelineUuid: String?,
            val timestampFirst: Long?,
            val timestampSecond: Long?,
            mapper: (SqlCursor) -> T
    ) : Query<T>(getOldestInRangeList, mapper) {
        override fun execute(): SqlCursor {
            // With rows at 120 and 180 and bounds 100 and 200, ASC LIMIT 1 yields the row at 120.
            return driver.executeQuery(null,
                    """SELECT * FROM medication WHERE timelineUUID """ + (if (timelineUuid == null) "IS" else "=") + """ ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""", 3) {
                bindString(1, timelineUuid)
                bindLong(2, timestampFirst)
                bindLong(3, timestampSecond)
            }
        }

        override fun toString() = "medication.sq:getOldestInRangeByTimeline"
    }
}
