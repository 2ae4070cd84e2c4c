/*
 * Runs the SQL for the symptom table through a SqlDriver and returns results as SQLDelight Query
 * objects that map each cursor row to a Symptom by column position. Each read builds either a
 * plain Query or one of the inner Query subclasses, and each kind of read is tied to one of the
 * listener lists declared below, which it joins once something listens to it. Every write runs its
 * statement, then calls notifyQueries with the union of all nine lists taken from
 * database.symptomQueries, so each listened-to query on the table is told to re-run. Writes bind
 * fourteen columns by position, in the same order the readers assume.
 */
package app.cursor

import app.clinical.Symptom
import app.clinical.SymptomDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extending TransacterImpl is what provides notifyQueries to the write methods.
 */
class SymptomQueries(
    val database: AppDatabase,
    val driver: SqlDriver,
) : TransacterImpl(driver),
    SymptomDao {
    /**
     * Each list holds the live queries of one read kind. CopyOnWriteArrayList lets a query join or
     * leave a list while a write is iterating the lists during notification.
     */
    val symptomTableListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Filled by ByUUIDQuery instances made in findByUuid.
     */
    val byUUIDQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList();

    /**
     * Filled by NotDeletedByTimelineQuery instances.
     */
    val notDeletedByTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Filled by NotDeletedInTimeRangeQuery instances.
     */
    val notDeletedInTimeRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Filled by the plain Query built in findAll.
     */
    val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Filled by MostRecentByTimelineQuery instances.
     */
    val mostRecentByTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Filled by MostRecentInRangeQuery instances.
     */
    val mostRecentInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    /**
     * Filled by OldestInRangeQuery instances.
     */
    val oldestInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Returns the rows whose isSynced is 0. The SQL has no parameters, so a plain Query is enough
     * here. The mapper reads columns 0 to 13 in table order, and the !! on column 0 throws if a
     * row's first column is null.
     */
    override fun findAll(): Query<Symptom> {
        // The arguments are the statement identifier, the listener list, the driver, the file
        // name, the label, and the SQL text.
        return Query(
            260519141,
            unsyncedQueries,
            driver,
            "symptom.sq",
            "getUnsyncedSymptoms",
            "SELECT * FROM symptom WHERE isSynced = 0"
        ) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Removes every row, then notifies all nine lists, using the same identifier it passed to
     * execute.
     */
    override fun deleteAll() {
        // The trailing 0 is the bound-parameter count, because the statement has no placeholders.
        driver.execute(-624838904, """DELETE FROM symptom""", 0)
        // The lists come from database.symptomQueries, so it is the queries registered on that
        // instance that get refreshed.
        notifyQueries(-624838904) {
            database.symptomQueries.mostRecentByTimelineQueries + database.symptomQueries.allQueries +
                database.symptomQueries.notDeletedInTimeRangeQueries + database.symptomQueries.byUUIDQueries +
                database.symptomQueries.unsyncedQueries + database.symptomQueries.oldestInRangeQueries +
                database.symptomQueries.mostRecentInRangeQueries + database.symptomQueries.symptomTableListeners +
                database.symptomQueries.notDeletedByTimelineQueries
        }
    }

    /**
     * Deletes the rows whose UUID equals the argument. If none match, the table is unchanged but
     * the listeners are still notified.
     */
    override fun deleteByUuid(uuid: String) {
        driver.execute(-147494453, """DELETE FROM symptom WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(-147494453) {
            database.symptomQueries.mostRecentByTimelineQueries + database.symptomQueries.allQueries +
                database.symptomQueries.notDeletedInTimeRangeQueries + database.symptomQueries.byUUIDQueries +
                database.symptomQueries.unsyncedQueries + database.symptomQueries.oldestInRangeQueries +
                database.symptomQueries.mostRecentInRangeQueries + database.symptomQueries.symptomTableListeners +
                database.symptomQueries.notDeletedByTimelineQueries
        }
    }

    /**
     * The SQL runs only when the returned Query is executed, not at this call.
     */
    override fun findByUuid(uuid: String): Query<Symptom> {
        return ByUUIDQuery(uuid) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Deletes every row whose timelineUUID equals the argument. The statement is executed without
     * an identifier, and notification uses a separate fixed one.
     */
    override fun deleteByMobileUuid(timelineUuid: String) {
        driver.execute(null, """DELETE FROM symptom WHERE timelineUUID = ?""", 1) {
            bindString(1, timelineUuid)
        }
        notifyQueries(554905201) {
            database.symptomQueries.mostRecentByTimelineQueries + database.symptomQueries.allQueries +
                database.symptomQueries.notDeletedInTimeRangeQueries + database.symptomQueries.byUUIDQueries +
                database.symptomQueries.unsyncedQueries + database.symptomQueries.oldestInRangeQueries +
                database.symptomQueries.mostRecentInRangeQueries + database.symptomQueries.symptomTableListeners +
                database.symptomQueries.notDeletedByTimelineQueries
        }
    }

    /**
     * Returns the timeline's not-deleted rows with userCreatedTimestamp at or after createdAfter.
     * A null createdAfter binds SQL NULL, and a comparison with NULL is never true, so the result
     * is then empty.
     */
    override fun findByTimelineUuidSince(timelineUUID: String, createdAfter: Long?): Query<Symptom> {
        return NotDeletedByTimelineQuery(timelineUUID, createdAfter) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * The range is half-open. With createdAfter 100 and createdBefore 200, a row at 100 is
     * included and a row at 200 is excluded. If either bound is null, no rows are returned.
     */
    override fun findByTimelineUuidRange(timelineUUID: String, createdAfter: Long?, createdBefore: Long?): Query<Symptom> {
        return NotDeletedInTimeRangeQuery(timelineUUID, createdAfter, createdBefore) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Returns at most one row: the earliest not-deleted row of the timeline whose
     * userCreatedTimestamp lies strictly between the two bounds.
     */
    override fun findByMobileUuidRange(timelineUUID: String, createdAfter: Long?, createdBefore: Long?): Query<Symptom> {
        return OldestInRangeQuery(timelineUUID, createdAfter, createdBefore) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Returns at most one row: the latest not-deleted row strictly between the bounds. With bounds
     * 100 and 200 and rows at 100, 150 and 190, the row at 100 is excluded and the one at 190 is
     * returned.
     */
    override fun findByUuidRange(timelineUUID: String, createdAfter: Long?, createdBefore: Long?): Query<Symptom> {
        return MostRecentInRangeQuery(timelineUUID, createdAfter, createdBefore) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Returns the timeline's not-deleted row with the largest userCreatedTimestamp, or no row at
     * all. When several rows tie on that timestamp, SQLite picks which one is returned.
     */
    override fun findByTimelineUuid(timelineUuid: String): Query<Symptom> {
        return MostRecentByTimelineQuery(timelineUuid) { cursor ->
            Symptom(
                cursor.getString(0)!!,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getLong(7),
                cursor.getLong(8),
                cursor.getLong(9),
                cursor.getLong(10),
                cursor.getString(11),
                cursor.getString(12),
                cursor.getLong(13),
            )
        }
    }

    /**
     * Replaces the row with the same UUID.
     */
    override fun update(symptom: Symptom) {
        // The statement names no columns, so the fourteen binds must follow the table's column
        // order exactly.
        driver.execute(
            885902567,
            """INSERT OR REPLACE INTO symptom VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
            14
        ) {
            bindString(1, symptom.UUID)
            bindString(2, symptom.timelineUuid)
            bindString(3, symptom.deviceOfOriginSerial)
            bindString(4, symptom.deviceModel)
            bindString(5, symptom.mobileUuid)
            // Positions 6 to 11 and 14 are bound as longs. They match the mapper's getLong reads
            // at cursor indices 5 to 10 and 13, each one less than its bind position.
            bindLong(6, symptom.version)
            bindLong(7, symptom.isDeleted)
            bindLong(8, symptom.userCreatedTimestamp)
            bindLong(9, symptom.creationTimestamp)
            bindLong(10, symptom.lastUpdateTimestamp)
            bindLong(11, symptom.isSynced)
            bindString(12, symptom.symptomKeys)
            bindString(13, symptom.symptomValues)
            bindLong(14, symptom.isInCloud)
        }
        // Notifies the same nine lists as the other writes.
        notifyQueries(885902567) {
            database.symptomQueries.mostRecentByTimelineQueries + database.symptomQueries.allQueries +
                database.symptomQueries.notDeletedInTimeRangeQueries + database.symptomQueries.byUUIDQueries +
                database.symptomQueries.unsyncedQueries + database.symptomQueries.oldestInRangeQueries +
                database.symptomQueries.mostRecentInRangeQueries + database.symptomQueries.symptomTableListeners +
                database.symptomQueries.notDeletedByTimelineQueries
        }
    }
    /**
     * Runs the same INSERT OR REPLACE as update, under its own identifier, so inserting a row that
     * conflicts with an existing key overwrites that row instead of failing.
     */
    override fun insert(symptom: Symptom) {
        driver.execute(
            1230848759,
            """INSERT OR REPLACE INTO symptom VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
            14
        ) {
            // Bind positions start at 1 while cursor indices start at 0, so symptom.UUID bound at
            // position 1 is read back from index 0.
            bindString(1, symptom.UUID)
            bindString(2, symptom.timelineUuid)
            bindString(3, symptom.deviceOfOriginSerial)
            bindString(4, symptom.deviceModel)
            bindString(5, symptom.mobileUuid)
            bindLong(6, symptom.version)
            bindLong(7, symptom.isDeleted)
            bindLong(8, symptom.userCreatedTimestamp)
            bindLong(9, symptom.creationTimestamp)
            bindLong(10, symptom.lastUpdateTimestamp)
            bindLong(11, symptom.isSynced)
            bindString(12, symptom.symptomKeys)
            bindString(13, symptom.symptomValues)
            bindLong(14, symptom.isInCloud)
        }
        // Uses the same notification set as every other write, so each listened-to query re-runs
        // whichever rows changed.
        notifyQueries(1230848759) {
            database.symptomQueries.mostRecentByTimelineQueries + database.symptomQueries.allQueries +
                database.symptomQueries.notDeletedInTimeRangeQueries + database.symptomQueries.byUUIDQueries +
                database.symptomQueries.unsyncedQueries + database.symptomQueries.oldestInRangeQueries +
                database.symptomQueries.mostRecentInRangeQueries + database.symptomQueries.symptomTableListeners +
                database.symptomQueries.notDeletedByTimelineQueries
        }
    }

    /**
     * Passing byUUIDQueries to the Query constructor is what places this query in that list when a
     * listener attaches.
     */
    inner class ByUUIDQuery<out T : Any>(
        val uuid: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(byUUIDQueries, mapper) {
        /**
         * Called on each execution of the query, so the uuid captured at construction is bound
         * again every time.
         */
        override fun execute(): SqlCursor =
            driver.executeQuery(54965914, """SELECT * FROM symptom WHERE UUID = ?""", 1) {
                bindString(1, uuid)
            }
        /**
         * The label shown when the query is printed.
         */
        override fun toString(): String = "symptom.sq:getByUUID"
    }

    /**
     * Selects the earliest not-deleted row with userCreatedTimestamp strictly between createdAfter
     * and createdBefore, limited to one row.
     */
    inner class OldestInRangeQuery<out T : Any>(
        val timelineUUID: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(oldestInRangeQueries, mapper) {
        /**
         * The operator becomes IS when timelineUUID is null, because = against NULL is never true,
         * while IS with a bound NULL matches rows whose timelineUUID is NULL. Because the SQL text
         * varies this way, no fixed identifier is passed.
         */
        override fun execute(): SqlCursor =
            driver.executeQuery(null, """SELECT * FROM symptom WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""", 3) {
                // A null argument binds SQL NULL. For either timestamp bound, that makes the range
                // test false and the result empty.
                bindString(1, timelineUUID)
                bindLong(2, createdAfter)
                bindLong(3, createdBefore)
            }
        override fun toString(): String = "symptom.sq:getOldestInRangeByTimeline"
    }

    /**
     * Holds the same filter as OldestInRangeQuery, with descending order.
     */
    inner class MostRecentInRangeQuery<out T : Any>(
        val timelineUUID: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mostRecentInRangeQueries, mapper) {
        /**
         * Differs from OldestInRangeQuery only by ORDER BY DESC, so LIMIT 1 keeps the latest row
         * instead of the earliest.
         */
        override fun execute(): SqlCursor =
            driver.executeQuery(null, """SELECT * FROM symptom WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""", 3) {
                bindString(1, timelineUUID)
                bindLong(2, createdAfter)
                bindLong(3, createdBefore)
            }
        override fun toString(): String = "symptom.sq:getMostRecentInRangeByTimeline"
    }

    /**
     * Filters by timeline only; no time bounds apply.
     */
    inner class MostRecentByTimelineQuery<out T : Any>(
        val timelineUUID: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mostRecentByTimelineQueries, mapper) {
        /**
         * This uses the same IS/= switch as the range queries. A null timelineUUID matches rows
         * whose timelineUUID is NULL.
         */
        override fun execute(): SqlCursor =
            driver.executeQuery(null, """SELECT * FROM symptom WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 ORDER BY userCreatedTimestamp DESC LIMIT 1""", 1) {
                bindString(1, timelineUUID)
            }
        override fun toString(): String = "symptom.sq:getMostRecentByTimelineUUID"
    }

    /**
     * Unlike the two in-range classes, the lower bound is inclusive (>=) and there is no ORDER BY
     * or LIMIT. Every matching row comes back, in an order SQLite chooses.
     */
    inner class NotDeletedInTimeRangeQuery<out T : Any>(
        val timelineUUID: String?,
        val createdAfter: Long?,
        val createdBefore: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(notDeletedInTimeRangeQueries, mapper) {
        override fun execute(): SqlCursor =
            driver.executeQuery(null, """SELECT * FROM symptom WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?""", 3) {
                bindString(1, timelineUUID)
                bindLong(2, createdAfter)
                bindLong(3, createdBefore)
            }
        override fun toString(): String = "symptom.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
    }

    /**
     * Works like NotDeletedInTimeRangeQuery with only an inclusive lower bound and no upper bound.
     */
    inner class NotDeletedByTimelineQuery<out T : Any>(
        val timelineUUID: String?,
        val createdAfter: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(notDeletedByTimelineQueries, mapper) {
        /**
         * The statement has two placeholders, so the parameter count passed is 2.
         */
        override fun execute(): SqlCursor =
            driver.executeQuery(null, """SELECT * FROM symptom WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp >= ?""", 2) {
                bindString(1, timelineUUID)
                bindLong(2, createdAfter)
            }
        override fun toString(): String = "symptom.sq:getNotDeletedByTimelineUUID"
    }
}
