/*
 * Reads and writes temperature measurements in the temperatureMeasurement table through a
 * SQLDelight SqlDriver, as the TemperatureMeasurementDao implementation. Each write runs one SQL
 * statement, then calls notifyQueries with the listener lists reached through
 * database.temperatureMeasurementQueries, so live queries on this table re-run and their observers
 * get fresh rows. Each read returns a Query whose SQL runs only when the caller executes it. An
 * inner class binds the arguments, registers the query in one listener list, and turns rows into
 * TemperatureMeasurement objects through a mapper built around a companion lambda. The INSERT
 * bindings and the lambda parameters share one 21-column order, so both must change together with
 * the table.
 */
package app.cursor

import app.clinical.TemperatureMeasurement
import app.clinical.TemperatureMeasurementDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extends TransacterImpl, which supplies notifyQueries and lets callers wrap several of these
 * writes in one transaction; driver runs every statement, and database supplies the listener lists
 * named in the notifications.
 */
class TemperatureMeasurementQueries(
    private val database: AppDatabase,
    private val driver: SqlDriver
) : TransacterImpl(driver), TemperatureMeasurementDao {
    internal val temperatureListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * A Query adds itself to its list when it gains its first listener, and notifyQueries walks
     * these lists. CopyOnWriteArrayList lets that walk run while other threads subscribe or
     * unsubscribe, without a ConcurrentModificationException. This list is used by GetByUuidQuery.
     */
    internal val uuidListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetNotDeletedByUUIDQuery instances.
     */
    internal val notDeletedUuidListeners = CopyOnWriteArrayList<Query<*>>()
    internal val timelineListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetNotDeletedByTimelineUUIDQuery instances.
     */
    internal val notDeletedTimelineListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetNotDeletedByTimelineUUIDInRangeQuery instances.
     */
    internal val timelineRangeListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds the live queries returned by getAll.
     */
    internal val unsyncedListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetMostRecentByTimelineUUIDQuery instances.
     */
    internal val mostRecentListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetMostRecentInRangeByTimelineQuery instances.
     */
    internal val mostRecentRangeListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetOldestInRangeByTimelineQuery instances.
     */
    internal val oldestRangeListeners = CopyOnWriteArrayList<Query<*>>()
    /**
     * Holds live GetByTimelineUUIDInRangeOrderedByTimeQuery instances.
     */
    internal val orderedRangeListeners = CopyOnWriteArrayList<Query<*>>()

    /**
     * Returns only rows with isSynced = 0, soft-deleted or not, in no stated order. It binds no
     * arguments, so it uses SQLDelight's Query factory instead of an inner class. The number is
     * the prepared-statement cache key, and the file name and label make up the query's toString.
     */
    override fun getAll(): Query<TemperatureMeasurement> = Query(787857185, unsyncedListeners, driver, "temperatureMeasurement.sq", "getUnsyncedTemperatureMeasurements", "SELECT * FROM temperatureMeasurement WHERE isSynced = 0",
    TwentyOneColumnMapper(UnsyncedMapper))

    /**
     * Writes the measurement as a whole row. A row that conflicts on a unique or primary key is
     * removed and replaced instead of raising an error, so this acts as an upsert, the same as
     * update.
     */
    override fun insert(measurement: TemperatureMeasurement) {
        // Positional VALUES means the 21 binds must follow the table's column order. A new column
        // needs a new placeholder, a new bind, a raised count, and a longer mapper lambda.
        driver.execute(-1258782552, """
        |INSERT OR REPLACE INTO temperatureMeasurement VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 21) {
            // Bind indexes start at 1 and follow the placeholders. The flags isDeleted, isSynced,
            // isManual and isInCloud are stored as Long, which is why the reads compare them with
            // 0.
            bindString(1, measurement.uuid)
            bindString(2, measurement.timelineUuid)
            bindString(3, measurement.serialNumber)
            bindString(4, measurement.deviceType)
            bindString(5, measurement.mobileUuid)
            bindLong(6, measurement.version)
            bindLong(7, measurement.isDeleted)
            bindLong(8, measurement.userCreatedTimestamp)
            bindLong(9, measurement.creationTimestamp)
            bindLong(10, measurement.lastUpdateTimestamp)
            bindLong(11, measurement.isSynced)
            bindDouble(12, measurement.value)
            bindString(13, measurement.unit)
            bindLong(14, measurement.isManual)
            bindString(15, measurement.placeOfMeasurement)
            bindLong(16, measurement.assignmentTimestamp)
            bindLong(17, measurement.originalReadingTimestamp)
            bindDouble(18, measurement.readingDurationSeconds)
            bindLong(19, measurement.isInCloud)
            bindString(20, measurement.parsedError)
            bindString(21, measurement.originalReadingUuid)
        }
        // Re-run every query that reads from this table
        notifyQueries(-1258782552) {
            // The + chain builds one new List each time the lambda runs, so queries registered
            // just before the notification fires are included. Inside a transaction SQLDelight
            // holds the notification until the transaction ends; otherwise listeners hear at once.
            database.temperatureMeasurementQueries.notDeletedTimelineListeners +
                database.temperatureMeasurementQueries.orderedRangeListeners +
                database.temperatureMeasurementQueries.temperatureListeners +
                database.temperatureMeasurementQueries.oldestRangeListeners +
                database.temperatureMeasurementQueries.mostRecentListeners +
                database.temperatureMeasurementQueries.timelineListeners +
                database.temperatureMeasurementQueries.mostRecentRangeListeners +
                database.temperatureMeasurementQueries.unsyncedListeners +
                database.temperatureMeasurementQueries.notDeletedUuidListeners +
                database.temperatureMeasurementQueries.uuidListeners +
                database.temperatureMeasurementQueries.timelineRangeListeners
        }
    }

    /**
     * Returns non-deleted rows of the timeline strictly between the two timestamps, oldest first.
     * With bounds 100 and 200, rows at 100 and 200 are left out and a row at 150 is kept. A null
     * bound makes its comparison NULL, so the result is empty.
     */
    override fun getInRange(timelineUUID: String, userCreatedTimestamp: Long?, userCreatedTimestamp_: Long?): Query<TemperatureMeasurement> = GetByTimelineUUIDInRangeOrderedByTimeQuery(timelineUUID,
        userCreatedTimestamp, userCreatedTimestamp_, TwentyOneColumnRowMapper(TimelineRangeOrderedMapper))

    /**
     * Removes every row, soft-deleted or not, with no WHERE clause. All eleven lists are notified,
     * so open queries re-run and see an empty table.
     */
    override fun deleteAll() {
        driver.execute(559009719, """DELETE FROM temperatureMeasurement""", 0)
        notifyQueries(559009719) {
            database.temperatureMeasurementQueries.notDeletedTimelineListeners +
                database.temperatureMeasurementQueries.orderedRangeListeners +
                database.temperatureMeasurementQueries.temperatureListeners +
                database.temperatureMeasurementQueries.oldestRangeListeners +
                database.temperatureMeasurementQueries.mostRecentListeners +
                database.temperatureMeasurementQueries.timelineListeners +
                database.temperatureMeasurementQueries.mostRecentRangeListeners +
                database.temperatureMeasurementQueries.unsyncedListeners +
                database.temperatureMeasurementQueries.notDeletedUuidListeners +
                database.temperatureMeasurementQueries.uuidListeners +
                database.temperatureMeasurementQueries.timelineRangeListeners
        }
    }

    /**
     * Physically removes the matching row, whatever its isDeleted value. A UUID that matches
     * nothing deletes nothing, yet listeners are still notified and their queries re-run.
     */
    override fun deleteByUuid(uuid: String) {
        driver.execute(1910365884, """DELETE FROM temperatureMeasurement WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }
        notifyQueries(1910365884) {
            database.temperatureMeasurementQueries.notDeletedTimelineListeners +
                database.temperatureMeasurementQueries.orderedRangeListeners +
                database.temperatureMeasurementQueries.temperatureListeners +
                database.temperatureMeasurementQueries.oldestRangeListeners +
                database.temperatureMeasurementQueries.mostRecentListeners +
                database.temperatureMeasurementQueries.timelineListeners +
                database.temperatureMeasurementQueries.mostRecentRangeListeners +
                database.temperatureMeasurementQueries.unsyncedListeners +
                database.temperatureMeasurementQueries.notDeletedUuidListeners +
                database.temperatureMeasurementQueries.uuidListeners +
                database.temperatureMeasurementQueries.timelineRangeListeners
        }
    }

    /**
     * Looks up a row by UUID with no isDeleted filter, so a soft-deleted measurement is still
     * returned. The result is empty when the UUID is absent.
     */
    override fun getByUuid(uuid: String): Query<TemperatureMeasurement> = GetByUuidQuery(uuid,
        ScheduledNotificationRowReader(ByUuidMapper))

    /**
     * Removes every row whose timelineUUID equals the argument. The null identifier tells the
     * driver not to cache this prepared statement, so it is prepared on each call.
     */
    override fun deleteByOwner(timelineUUID: String) {
        driver.execute(null, """DELETE FROM temperatureMeasurement WHERE timelineUUID = ?""",
    1) {
            bindString(1, timelineUUID)
        }
        notifyQueries(2007352034) {
            database.temperatureMeasurementQueries.notDeletedTimelineListeners +
                database.temperatureMeasurementQueries.orderedRangeListeners +
                database.temperatureMeasurementQueries.temperatureListeners +
                database.temperatureMeasurementQueries.oldestRangeListeners +
                database.temperatureMeasurementQueries.mostRecentListeners +
                database.temperatureMeasurementQueries.timelineListeners +
                database.temperatureMeasurementQueries.mostRecentRangeListeners +
                database.temperatureMeasurementQueries.unsyncedListeners +
                database.temperatureMeasurementQueries.notDeletedUuidListeners +
                database.temperatureMeasurementQueries.uuidListeners +
                database.temperatureMeasurementQueries.timelineRangeListeners
        }
    }

    /**
     * Returns every non-deleted row of the timeline whose userCreatedTimestamp is at or after the
     * given value, unordered. With 100, a row at exactly 100 is included; a null timestamp yields
     * no rows.
     */
    override fun getByUuidAndVersion(timelineUUID: String, userCreatedTimestamp: Long?): Query<TemperatureMeasurement> = GetNotDeletedByTimelineUUIDQuery(timelineUUID,
        userCreatedTimestamp, RowMapper21(NotDeletedByTimelineUuidMapper))

    /**
     * Takes a row UUID and returns that row only while isDeleted is 0. A soft-deleted measurement
     * therefore reads as absent here but is still found by getByUuid.
     */
    override fun getByOwner(uuid: String): Query<TemperatureMeasurement> = GetNotDeletedByUUIDQuery(uuid,
        RowMapper21Alt(NotDeletedByUuidMapper))

    /**
     * Returns non-deleted timeline rows in a half-open range, start inclusive and end exclusive,
     * unordered. With 100 and 200, a row at 100 is kept and one at 200 dropped; getInRange would
     * drop the row at 100 as well.
     */
    override fun getByOwnerInRange(timelineUUID: String, userCreatedTimestamp: Long?, userCreatedTimestamp_: Long?): Query<TemperatureMeasurement> = GetNotDeletedByTimelineUUIDInRangeQuery(timelineUUID,
        userCreatedTimestamp, userCreatedTimestamp_, RowMapper212(NotDeletedByTimelineUuidInRangeMapper))

    /**
     * Returns at most one row: the non-deleted timeline row with the smallest userCreatedTimestamp
     * strictly inside the bounds. isSynced is not checked. For rows at 100, 150 and 180 with
     * bounds 100 and 200, the row at 150 comes back.
     */
    override fun getUnsyncedInRange(timelineUUID: String, userCreatedTimestamp: Long?, userCreatedTimestamp_: Long?): Query<TemperatureMeasurement> = GetOldestInRangeByTimelineQuery(timelineUUID,
        userCreatedTimestamp, userCreatedTimestamp_, RowMapper21Alt2(OldestInRangeMapper))

    /**
     * Returns at most one row: the non-deleted timeline row with the largest userCreatedTimestamp
     * strictly inside the bounds. For rows at 150, 180 and 200 with bounds 100 and 200, the row at
     * 180 is returned, because 200 fails the upper bound.
     */
    override fun getByOwnerSince(timelineUUID: String, userCreatedTimestamp: Long?, userCreatedTimestamp_: Long?): Query<TemperatureMeasurement> = GetMostRecentInRangeByTimelineQuery(timelineUUID,
        userCreatedTimestamp, userCreatedTimestamp_, TwentyOneColumnRowMapper2(MostRecentInRangeMapper))

    /**
     * Returns the non-deleted timeline row with the largest userCreatedTimestamp, or no row when
     * the timeline has none. Which of two rows with equal timestamps wins is left to SQLite.
     */
    override fun getLatest(timelineUUID: String): Query<TemperatureMeasurement> = GetMostRecentByTimelineUUIDQuery(timelineUUID,
        ScheduledNotificationRowReaderAlt(MostRecentMapper))

    /**
     * Runs the same INSERT OR REPLACE as insert under its own identifier, so updating a
     * measurement that is not stored inserts it. Writing isDeleted as nonzero hides the row from
     * every query here that filters on isDeleted = 0.
     */
    override fun update(measurement: TemperatureMeasurement) {
        // The statement text is fixed, so the identifier serves as a stable cache key. The binds
        // must keep the same order as insert and the table.
        driver.execute(-1603728744, """INSERT OR REPLACE INTO temperatureMeasurement VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 21) {
            bindString(1, measurement.uuid)
            bindString(2, measurement.timelineUuid)
            bindString(3, measurement.serialNumber)
            bindString(4, measurement.deviceType)
            bindString(5, measurement.mobileUuid)
            bindLong(6, measurement.version)
            bindLong(7, measurement.isDeleted)
            bindLong(8, measurement.userCreatedTimestamp)
            bindLong(9, measurement.creationTimestamp)
            bindLong(10, measurement.lastUpdateTimestamp)
            bindLong(11, measurement.isSynced)
            bindDouble(12, measurement.value)
            bindString(13, measurement.unit)
            bindLong(14, measurement.isManual)
            bindString(15, measurement.placeOfMeasurement)
            bindLong(16, measurement.assignmentTimestamp)
            bindLong(17, measurement.originalReadingTimestamp)
            bindDouble(18, measurement.readingDurationSeconds)
            bindLong(19, measurement.isInCloud)
            bindString(20, measurement.parsedError)
            bindString(21, measurement.originalReadingUuid)
        }
        // Notifies the same eleven lists as every other write, so a change to any column re-runs
        // all queries on this table, including those whose results cannot change.
        notifyQueries(-1603728744) {
            database.temperatureMeasurementQueries.notDeletedTimelineListeners +
                database.temperatureMeasurementQueries.orderedRangeListeners +
                database.temperatureMeasurementQueries.temperatureListeners +
                database.temperatureMeasurementQueries.oldestRangeListeners +
                database.temperatureMeasurementQueries.mostRecentListeners +
                database.temperatureMeasurementQueries.timelineListeners +
                database.temperatureMeasurementQueries.mostRecentRangeListeners +
                database.temperatureMeasurementQueries.unsyncedListeners +
                database.temperatureMeasurementQueries.notDeletedUuidListeners +
                database.temperatureMeasurementQueries.uuidListeners +
                database.temperatureMeasurementQueries.timelineRangeListeners
        }
    }

    /**
     * Looks up a row by exact UUID and sits in uuidListeners, so it re-runs after any write
     * notification.
     */
    private inner class GetByUuidQuery<out T : Any>(
        public val uuid: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(uuidListeners, mapper) {
        /**
         * The SQL uses = rather than IS, so a null uuid bound here matches no row.
         */
        override fun execute(): SqlCursor = driver.executeQuery(1238814537,
            """SELECT * FROM temperatureMeasurement WHERE UUID = ?""", 1) {
            bindString(1, uuid)
        }

        /**
         * This file-and-label string appears in the errors SQLDelight raises when executeAsOne
         * finds no row or more than one.
         */
        override fun toString(): String = "temperatureMeasurement.sq:getByUUID"
    }

    /**
     * Looks up by UUID but only among rows with isDeleted = 0; it registers in
     * notDeletedUuidListeners.
     */
    private inner class GetNotDeletedByUUIDQuery<out T : Any>(
        public val uuid: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(notDeletedUuidListeners, mapper) {
        /**
         * A null uuid gives an empty result, because = NULL is never true.
         */
        override fun execute(): SqlCursor = driver.executeQuery(870313967,
            """SELECT * FROM temperatureMeasurement WHERE UUID = ? AND isDeleted = 0""", 1) {
            bindString(1, uuid)
        }

        override fun toString(): String = "temperatureMeasurement.sq:getNotDeletedByUUID"
    }

    /**
     * Selects non-deleted rows of a timeline from a lower timestamp onward and registers in
     * notDeletedTimelineListeners.
     */
    private inner class GetNotDeletedByTimelineUUIDQuery<out T : Any>(
        public val timelineUUID: String?,
        public val userCreatedTimestamp: Long?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(notDeletedTimelineListeners, mapper) {
        /**
         * IS is chosen when timelineUUID is null, so rows with a NULL timelineUUID match; = NULL
         * never does. The SQL text can differ between calls, so the identifier is null and no
         * prepared statement is cached.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 AND userCreatedTimestamp >= ?""", 2) {
            bindString(1, timelineUUID)
            // A null userCreatedTimestamp makes >= NULL unknown for every row, giving an empty
            // result rather than all rows.
            bindLong(2, userCreatedTimestamp)
        }

        override fun toString(): String = "temperatureMeasurement.sq:getNotDeletedByTimelineUUID"
    }

    /**
     * Selects non-deleted timeline rows with start inclusive and end exclusive, and registers in
     * timelineRangeListeners.
     */
    private inner class GetNotDeletedByTimelineUUIDInRangeQuery<out T : Any>(
        public val timelineUUID: String?,
        public val userCreatedTimestamp: Long?,
        public val userCreatedTimestamp_: Long?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(timelineRangeListeners, mapper) {
        /**
         * With start 100 and end 100 no row can pass both tests, so an empty window yields
         * nothing. A null timelineUUID switches the operator to IS, as in the other timeline
         * queries.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?"""
            , 3) {
            bindString(1, timelineUUID)
            bindLong(2, userCreatedTimestamp)
            bindLong(3, userCreatedTimestamp_)
        }

        override fun toString(): String
                = "temperatureMeasurement.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
    }

    /**
     * Selects the single newest non-deleted row of a timeline and registers in
     * mostRecentListeners.
     */
    private inner class GetMostRecentByTimelineUUIDQuery<out T : Any>(
        public val timelineUUID: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mostRecentListeners, mapper) {
        /**
         * ORDER BY DESC with LIMIT 1 returns zero or one row, so callers get at most one
         * measurement even when many match.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 ORDER BY userCreatedTimestamp DESC LIMIT 1""", 1) {
            bindString(1, timelineUUID)
        }

        override fun toString(): String = "temperatureMeasurement.sq:getMostRecentByTimelineUUID"
    }

    /**
     * Selects the newest non-deleted timeline row strictly between two timestamps and registers in
     * mostRecentRangeListeners.
     */
    private inner class GetMostRecentInRangeByTimelineQuery<out T : Any>(
        public val timelineUUID: String?,
        public val userCreatedTimestamp: Long?,
        public val userCreatedTimestamp_: Long?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mostRecentRangeListeners, mapper) {
        /**
         * Both bounds are strict, so rows exactly at either bound are skipped. For bounds 100 and
         * 200 with rows at 100 and 200 only, the result is empty.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""", 3) {
            bindString(1, timelineUUID)
            bindLong(2, userCreatedTimestamp)
            bindLong(3, userCreatedTimestamp_)
        }

        override fun toString(): String = "temperatureMeasurement.sq:getMostRecentInRangeByTimeline"
    }

    /**
     * Selects the oldest non-deleted timeline row strictly between two timestamps and registers in
     * oldestRangeListeners.
     */
    private inner class GetOldestInRangeByTimelineQuery<out T : Any>(
        public val timelineUUID: String?,
        public val userCreatedTimestamp: Long?,
        public val userCreatedTimestamp_: Long?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(oldestRangeListeners, mapper) {
        /**
         * Same filter as the most-recent range query, but ASC with LIMIT 1 picks the smallest
         * timestamp instead of the largest.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""", 3) {
            bindString(1, timelineUUID)
            bindLong(2, userCreatedTimestamp)
            bindLong(3, userCreatedTimestamp_)
        }

        override fun toString(): String = "temperatureMeasurement.sq:getOldestInRangeByTimeline"
    }

    /**
     * Selects every non-deleted timeline row strictly between two timestamps, in time order, and
     * registers in orderedRangeListeners.
     */
    private inner class GetByTimelineUUIDInRangeOrderedByTimeQuery<out T : Any>(
        public val timelineUUID: String?,
        public val userCreatedTimestamp: Long?,
        public val userCreatedTimestamp_: Long?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(orderedRangeListeners, mapper) {
        /**
         * Has no LIMIT, so all matching rows come back in ascending timestamp order; an inverted
         * range such as 200 to 100 returns none.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null,
            """SELECT * FROM temperatureMeasurement WHERE timelineUUID ${if (timelineUUID == null) "IS"
                    else "="} ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC""", 3) {
            bindString(1, timelineUUID)
            bindLong(2, userCreatedTimestamp)
            bindLong(3, userCreatedTimestamp_)
        }

        override fun toString(): String =
                "temperatureMeasurement.sq:getByTimelineUuidInTimeRangeOrderedByTime"
    }

    // Each mapper builds a TemperatureMeasurement from the 21 columns of a row, in table order
    private companion object {
        /**
         * Used by getInRange. Only the first parameter, uuid, is non-nullable; the other 20 accept
         * null, matching the nullable properties passed on to TemperatureMeasurement.
         */
        val TimelineRangeOrderedMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getByUuid. The parameter order must track SELECT * column order; a swap between
         * two columns of the same type would map values silently without a type error.
         */
        val ByUuidMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getLatest. The 12th and 18th parameters are Double, for value and
         * readingDurationSeconds, matching the bindDouble calls in insert and update.
         */
        val MostRecentMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getByOwnerSince. It takes the row exactly as read, so isDeleted arrives as a
         * Long flag rather than a Boolean.
         */
        val MostRecentInRangeMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getByUuidAndVersion. The body builds the measurement positionally, so the
         * argument order here must match the TemperatureMeasurement constructor.
         */
        val NotDeletedByTimelineUuidMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getByOwnerInRange. Like every lambda here, it passes the 21 values through
         * unchanged, with no conversion or defaulting.
         */
        val NotDeletedByTimelineUuidInRangeMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getByOwner. Because the query filters on isDeleted = 0, the isDeleted value this
         * lambda receives is 0 whenever a row is returned.
         */
        val NotDeletedByUuidMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getUnsyncedInRange. It maps whichever single row the oldest-in-range query
         * yields, with isSynced passed through as read.
         */
        val OldestInRangeMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }

        /**
         * Used by getAll. Every row it maps has isSynced equal to 0, as filtered by that query's
         * SQL.
         */
        val UnsyncedMapper: Function21<String, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, Double?, String?, Long?, String?, Long?, Long?, Double?, Long?, String?, String?, TemperatureMeasurement> = {
                uuid, timelineUuid, serialNumber, deviceType, mobileUuid, version, isDeleted, userCreatedTimestamp,
                creationTimestamp, lastUpdateTimestamp, isSynced, value, unit, isManual, placeOfMeasurement,
                assignmentTimestamp, originalReadingTimestamp, readingDurationSeconds, isInCloud, parsedError,
                originalReadingUuid ->
        TemperatureMeasurement(
            uuid,
            timelineUuid,
            serialNumber,
            deviceType,
            mobileUuid,
            version,
            isDeleted,
            userCreatedTimestamp,
            creationTimestamp,
            lastUpdateTimestamp,
            isSynced,
            value,
            unit,
            isManual,
            placeOfMeasurement,
            assignmentTimestamp,
            originalReadingTimestamp,
            readingDurationSeconds,
            isInCloud,
            parsedError,
            originalReadingUuid
        )
    }
    }
}
