/*
 * Provides read and write access to the vaccine table through a SqlDriver. Read methods return
 * lazy Query objects whose SQL runs only when executed, and each result row is turned into a
 * Vaccine by a FifteenColumnMapper. Write methods run a statement on the driver and then call
 * notifyQueries so listening queries can run again. Each query kind has a CopyOnWriteArrayList of
 * live Query instances, and a Query subclass registers itself by passing its list to the Query
 * constructor.
 */
package app.cursor

import app.clinical.Vaccine
import app.clinical.VaccineDao
import database.ResultCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.Query

class VaccineQueries(val database: AppDatabase, val driver: SqlDriver) :
    TransacterImpl(driver), VaccineDao {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification is iterating,
     * because iteration runs over a snapshot of the list.
     */
    val getAllQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val insertQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val notDeletedByTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val notDeletedInTimeRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    val changeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    override fun getAll(): Query<Vaccine> {
        // The row lambda builds a FifteenColumnMapper and applies it to the cursor, so the
        // positional order of SELECT * must match the fifteen lambda parameters; adding or
        // reordering a vaccine column requires changing every such lambda in this class.
        return Query(155620687, unsyncedQueries, driver, "vaccine.sq",
                "getUnsynced", "SELECT * FROM vaccine WHERE isSynced = 0", { cursor ->
            FifteenColumnMapper({ UUID, timelineUUID, deviceOfOriginSerial, deviceModel,
                                    mobileUUID, version, isDeleted, userCreatedTimestamp,
                                    creationTimestamp, lastUpdateTimestamp, isSynced,
                                    vaccineKeys, vaccineValues, note, isInCloud ->
              Vaccine(UUID, timelineUUID, deviceOfOriginSerial, deviceModel, mobileUUID,
                      version, isDeleted, userCreatedTimestamp, creationTimestamp,
                      lastUpdateTimestamp, isSynced, vaccineKeys, vaccineValues, note, isInCloud)
            })(cursor)
        })
    }

    override fun getByTimelineUuid(_UUID: String): Query<Vaccine> {
        // No SQL runs here; the ByUuidQuery executes only when the returned Query is read, so the
        // rows reflect the table at that moment.
        return ByUuidQuery(_UUID, { cursor ->
            FifteenColumnMapper({ UUID, timelineUUID, deviceOfOriginSerial, deviceModel,
                                  mobileUUID, version, isDeleted, userCreatedTimestamp,
                                  creationTimestamp, lastUpdateTimestamp, isSynced, vaccineKeys,
                                  vaccineValues, note, isInCloud ->
              Vaccine(UUID, timelineUUID, deviceOfOriginSerial, deviceModel, mobileUUID, version,
                      isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp,
                      isSynced, vaccineKeys, vaccineValues, note, isInCloud)
            })(cursor)
        })
    }

    override fun getByTimelineUuidAndVersion(timelineUUID: String, version: Long?): Query<Vaccine> {
        // The lambda parameters timelineUUID_ and version_ have trailing underscores so they do
        // not shadow this method's own parameters inside the closure.
        return NotDeletedByTimelineQuery(timelineUUID, version, { cursor ->
            FifteenColumnMapper({ UUID, timelineUUID_, deviceOfOriginSerial, deviceModel,
                              mobileUUID, version_, isDeleted, userCreatedTimestamp,
                              creationTimestamp, lastUpdateTimestamp, isSynced, vaccineKeys,
                              vaccineValues, note, isInCloud ->
              Vaccine(UUID, timelineUUID_, deviceOfOriginSerial, deviceModel, mobileUUID,
                      version_, isDeleted, userCreatedTimestamp, creationTimestamp,
                      lastUpdateTimestamp, isSynced, vaccineKeys, vaccineValues, note, isInCloud)
            })(cursor)
        })
    }

    override fun getByTimeRange(timelineUUID: String, startTime: Long?, endTime: Long?): Query<Vaccine> {
        // The nullable bounds are stored in the query object and bound only at execution time.
        return NotDeletedInTimeRangeQuery(timelineUUID, startTime, endTime, { cursor ->
            FifteenColumnMapper({ UUID, timelineUUID_, deviceOfOriginSerial, deviceModel,
                                     mobileUUID, version, isDeleted, userCreatedTimestamp,
                                     creationTimestamp, lastUpdateTimestamp, isSynced, vaccineKeys,
                                     vaccineValues, note, isInCloud ->
              Vaccine(UUID, timelineUUID_, deviceOfOriginSerial, deviceModel, mobileUUID, version,
                      isDeleted, userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp,
                      isSynced, vaccineKeys, vaccineValues, note, isInCloud)
            })(cursor)
        })
    }

    override fun update(vaccine: Vaccine) {
        // INSERT OR REPLACE makes this an upsert in SQLite: a row that conflicts on a unique key
        // is deleted and the new one inserted, so every column is overwritten. The fifteen
        // positional placeholders rely on the table's column order matching the bind order below.
        driver.execute(744499587,
                "INSERT OR REPLACE INTO vaccine VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                15) {
            bindString(1, vaccine.UUID)
            bindString(2, vaccine.timelineUUID)
            bindString(3, vaccine.deviceOfOriginSerial)
            bindString(4, vaccine.deviceModel)
            bindString(5, vaccine.mobileUUID)
            bindLong(6, vaccine.version)
            bindLong(7, vaccine.isDeleted)
            bindLong(8, vaccine.userCreatedTimestamp)
            bindLong(9, vaccine.creationTimestamp)
            bindLong(10, vaccine.lastUpdateTimestamp)
            bindLong(11, vaccine.isSynced)
            bindString(12, vaccine.vaccineKeys)
            bindString(13, vaccine.vaccineValues)
            bindString(14, vaccine.note)
            bindLong(15, vaccine.isInCloud)
        }
        notifyQueries(744499587, {database.userDao.byUuidQueries + database.userDao.changeQueries +
                database.userDao.insertQueries + database.userDao.unsyncedQueries +
                database.userDao.getAllQueries + database.userDao.notDeletedInTimeRangeQueries +
                database.userDao.notDeletedByTimelineQueries})
    }

    override fun insert(vaccine: Vaccine) {
        // A plain INSERT raises a constraint error when the key already exists, unlike update,
        // which replaces the existing row.
        driver.execute(399553395, "INSERT INTO vaccine VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15) {
            bindString(1, vaccine.UUID)
            bindString(2, vaccine.timelineUUID)
            bindString(3, vaccine.deviceOfOriginSerial)
            bindString(4, vaccine.deviceModel)
            bindString(5, vaccine.mobileUUID)
            bindLong(6, vaccine.version)
            bindLong(7, vaccine.isDeleted)
            bindLong(8, vaccine.userCreatedTimestamp)
            bindLong(9, vaccine.creationTimestamp)
            bindLong(10, vaccine.lastUpdateTimestamp)
            bindLong(11, vaccine.isSynced)
            bindString(12, vaccine.vaccineKeys)
            bindString(13, vaccine.vaccineValues)
            bindString(14, vaccine.note)
            bindLong(15, vaccine.isInCloud)
        }
        notifyQueries(399553395, {database.userDao.byUuidQueries + database.userDao.changeQueries +
                database.userDao.insertQueries + database.userDao.unsyncedQueries +
                database.userDao.getAllQueries + database.userDao.notDeletedInTimeRangeQueries +
                database.userDao.notDeletedByTimelineQueries})
    }

    override fun deleteByUuid(_UUID: String?) {
        // If _UUID is null it is bound as NULL, and "UUID = NULL" is never true in SQL, so no row
        // is deleted.
        driver.execute(-673433769, "DELETE FROM vaccine WHERE UUID = ?", 1) {
            bindString(1, _UUID)
        }
        notifyQueries(-673433769, {database.userDao.byUuidQueries + database.userDao.changeQueries +
                database.userDao.insertQueries + database.userDao.unsyncedQueries +
                database.userDao.getAllQueries + database.userDao.notDeletedInTimeRangeQueries +
                database.userDao.notDeletedByTimelineQueries})
    }

    override fun deleteByTimelineUuid(timelineUUID: String) {
        // A null identifier means the driver does not cache this prepared statement, and the
        // concatenated pieces form one fixed SQL string.
        driver.execute(null, "DELETE FROM vaccine WHERE timelineUUID " + "=" + " ?", 1) {
            bindString(1, timelineUUID)
        }
        notifyQueries(-1891609091, {database.userDao.byUuidQueries + database.userDao.changeQueries +
                database.userDao.insertQueries + database.userDao.unsyncedQueries +
                database.userDao.getAllQueries + database.userDao.notDeletedInTimeRangeQueries +
                database.userDao.notDeletedByTimelineQueries})
    }

    override fun clearAll() {
        // The statement has no parameters, so the count is 0 and no binder block is passed.
        driver.execute(1766634748, "DELETE FROM vaccine", 0)
        notifyQueries(1766634748, {database.userDao.byUuidQueries + database.userDao.changeQueries +
                database.userDao.insertQueries + database.userDao.unsyncedQueries +
                database.userDao.getAllQueries + database.userDao.notDeletedInTimeRangeQueries +
                database.userDao.notDeletedByTimelineQueries})
    }

    /**
     * Passing byUuidQueries to the Query constructor puts live instances of this class in that
     * list, where notifications can reach them.
     */
    private inner class ByUuidQuery<out T : Any>(val _UUID: String, mapper: (ResultCursor) -> T) :
            Query<T>(byUuidQueries, mapper) {
        override fun execute(): ResultCursor {
            // The identifier lets the driver reuse the prepared statement across executions, and
            // _UUID is bound fresh on each call.
            return driver.executeQuery(-1848527730, "SELECT * FROM vaccine WHERE UUID = ?", 1) {
                bindString(1, _UUID)
            }
        }

        /**
         * Labels the query by its source file and statement name for logging and debugging.
         */
        override fun toString(): String = "vaccine.sq:getByUUID"
    }

    private inner class NotDeletedByTimelineQuery<out T : Any>(
        val timelineUUID: String?,
        val version: Long?,
        mapper: (ResultCursor) -> T
    ) : Query<T>(notDeletedByTimelineQueries, mapper) {
        override fun execute(): ResultCursor {
            // SQL "= ?" with NULL never matches, so a null timelineUUID switches the operator to
            // IS, which matches rows whose timelineUUID is NULL. Because the SQL text differs
            // between the two cases, the identifier is null and the statement is not cached.
            return driver.executeQuery(null, "SELECT * FROM vaccine WHERE timelineUUID " +
                    "${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND " +
                    "userCreatedTimestamp >= ?", 2) {
                bindString(1, timelineUUID)
                bindLong(2, version)
            }
        }

        override fun toString(): String = "vaccine.sq:getNotDeletedByTimelineUUID"
    }

    private inner class NotDeletedInTimeRangeQuery<out T : Any>(
        val timelineUUID: String?,
        val startTime: Long?,
        val endTime: Long?,
        mapper: (ResultCursor) -> T
    ) : Query<T>(notDeletedInTimeRangeQueries, mapper) {
        override fun execute(): ResultCursor {
            // The time window is half-open: with startTime 100 and endTime 200, a
            // userCreatedTimestamp of 100 or 199 matches and 200 does not. A null bound makes its
            // comparison NULL, so no row matches.
            return driver.executeQuery(null, "SELECT * FROM vaccine WHERE timelineUUID " +
                    "${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND " +
                    "userCreatedTimestamp >= ? AND userCreatedTimestamp < ?", 3) {
                bindString(1, timelineUUID)
                bindLong(2, startTime)
                bindLong(3, endTime)
            }
        }

        override fun toString(): String =
                "vaccine.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
    }
}
