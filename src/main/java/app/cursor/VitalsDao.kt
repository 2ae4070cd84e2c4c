/*
 * Reads and writes the vitals table through a SQLDelight driver. Each read method returns a Query
 * that pairs SQL with a VitalRowMapper and registers in one listener list; the SQL runs only when
 * the caller asks the Query for results. Each write runs its statement, then calls notifyQueries
 * on the same seven lists, reached through database.mediaFileReferenceDao, so queries registered
 * there re-run. Bound parameters use 1-based indices in table column order, which VitalRowMapper
 * reads back at 0-based indices.
 */
package app.cursor

import app.clinical.Vitals
import database.ResultCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.db.SqlCursor

class VitalsDao(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), app.clinical.VitalsDao {
  /**
   * A CopyOnWriteArrayList lets listeners be added or removed while notifyQueries iterates the
   * list.
   */
  val allVitalsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Listeners of the query returned by getAll.
   */
  val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Returns only rows with isSynced = 0, not every row. Its SQL never changes, so it uses a fixed
   * identifier, which lets the driver cache the statement.
   */
  override fun getAll(): Query<Vitals>  {
    return Query(-908672270, unsyncedQueries, driver, "vitals.sq", "getUnsyncedVitals",
        "SELECT * FROM vitals WHERE isSynced = 0", VitalRowMapper(UnsyncedVitalsMapper))
  }

  /**
   * Listeners of ByUuidQuery.
   */
  val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun getByUuid(uuid: String): Query<Vitals>  {
    return ByUuidQuery(
      uuid = uuid,
      mapper = VitalRowMapper(GetByUuidMapper)
    )
  }

  /**
   * Query subclass whose execute binds its uuid each time it runs. Being an inner class, it uses
   * this DAO's driver and byUuidQueries.
   */
  inner class ByUuidQuery<out T : Any>(
    val uuid: String,
    mapper: (ResultCursor) -> T
  ) : Query<T>(byUuidQueries, mapper) {
    /**
     * Has one parameter, bound at index 1 because binding is 1-based.
     */
    override fun execute(): ResultCursor = driver.executeQuery(613242730, "SELECT * FROM vitals WHERE UUID = ?", 1) {
      bindString(1, uuid)
    }

    override fun toString(): String = "vitals.sq:getByUUID"
  }

  val byTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Listeners of ByTimelineAndTypeQuery.
   */
  val byTimelineAndTypeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * The uuids argument is matched against the type column, not UUID. Results exclude deleted rows
   * and are ordered newest userCreatedTimestamp first.
   */
  override fun getByTimelineUuidAndUuids(timelineUuid: String, uuids: Collection<String>):
      Query<Vitals>{
    return ByTimelineAndTypeQuery(
      timelineUuid = timelineUuid,
      types = uuids,
      VitalRowMapper(ByTimelineAndTypeMapper)
    )
  }

  inner class ByTimelineAndTypeQuery<out T : Any>(
    val timelineUuid: String?,
    val types: Collection<String>,
    mapper: (ResultCursor) -> T,
  ) : Query<T>(byTimelineAndTypeQueries, mapper) {
    override fun execute(): ResultCursor {
      // createArguments builds one placeholder per type; for example, two types give (?, ?). The
      // statement therefore has types.size + 1 parameters.
      val types_ = createArguments(count = types.size)
      // The identifier is null because the SQL text changes with the type count and the null
      // check, so one cache key cannot cover it. A null timelineUuid switches the comparison to
      // IS, because = NULL never matches in SQL.
      return driver.executeQuery(null,
          "SELECT * FROM vitals WHERE timelineUUID ${ if (timelineUuid == null) "IS" else "=" }" +
          " ? AND type IN $types_ AND isDeleted = 0 ORDER BY userCreatedTimestamp DESC", types.size
          + 1) {
      // With types [a, b], the timeline is bound at index 1, a at 2 and b at 3.
      bindString(1, timelineUuid)
      // Type parameters follow the timeline parameter.
      types.forEachIndexed { index, type ->
        bindString(index + 2, type)
        }
      }
    }

    override fun toString(): String = "vitals.sq:getNotDeletedByTimelineUUIDAndByType"
  }

  /**
   * Listeners of NotDeletedByTimelineQuery.
   */
  val notDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Returns non-deleted rows for the given timeline. It filters on timelineUUID rather than any
   * name column, and applies no ordering.
   */
  override fun getByName(timelineUuid: String): Query<Vitals> {
    return NotDeletedByTimelineQuery(
      timelineUuid = timelineUuid,
      mapper = VitalRowMapper(NotDeletedByTimelineMapper)
    )
  }

  inner class NotDeletedByTimelineQuery<out T : Any>(
    val timelineUuid: String?,
    mapper: (ResultCursor) -> T
  ) : Query<T>(notDeletedQueries, mapper) {
    /**
     * Uses the same IS/= switch as ByTimelineAndTypeQuery, so a null timeline selects rows whose
     * timelineUUID is NULL. The identifier is null because the SQL text varies.
     */
    override fun execute(): ResultCursor =
        driver.executeQuery(null, "SELECT * FROM vitals WHERE timelineUUID ${ if (timelineUuid == null)
          "IS" else "=" } ? AND isDeleted = 0", 1) {
      bindString(1,
          timelineUuid
      )
    }

    override fun toString(): String = "vitals.sq:getNotDeletedByTimelineUUID"
  }

  /**
   * Removes every row of the timeline, whether marked deleted or not, then notifies listeners.
   */
  override fun deleteByTimelineUuid(timelineUuid: String) {
    driver.execute(null,
        """DELETE FROM vitals WHERE timelineUUID ${ if (timelineUuid == null) "IS" else "=" } ?""",
        1) {
      bindString(1, timelineUuid)
    }
    // Notifying after the statement means re-run queries see the change.
    notifyQueries(1208812449) { database.mediaFileReferenceDao.vitalsQueries + database
      .mediaFileReferenceDao.unsyncedQueries + database.mediaFileReferenceDao
      .allVitalsQueries + database.mediaFileReferenceDao.byUuidQueries + database
      .mediaFileReferenceDao.byTimelineAndTypeQueries + database.mediaFileReferenceDao
      .byTimelineQueries + database.mediaFileReferenceDao.notDeletedQueries }
  }

  val vitalsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun update(vitals: Vitals) {
    // With INSERT OR REPLACE, an existing row that conflicts on a unique key is removed and this
    // one is written, so update also inserts when no matching row exists.
    driver.execute(125228071, "INSERT OR REPLACE INTO vitals VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 16) {
      // Parameters 1–16 follow table column order. Changing this order desynchronizes it from
      // VitalRowMapper, which reads the same columns at indices 0–15.
      bindString(1, vitals.uuid)
      bindString(2, vitals.timelineUuid)
      bindString(3, vitals.deviceOfOriginSerial)
      bindString(4, vitals.deviceModel)
      bindString(5, vitals.mobileUuid)
      bindLong(6, vitals.version)
      bindLong(7, vitals.isDeleted)
      bindLong(8, vitals.userCreatedTimestamp)
      bindLong(9, vitals.creationTimestamp)
      bindLong(10, vitals.lastUpdateTimestamp)
      bindLong(11, vitals.isSynced)
      bindString(12, vitals.name)
      bindString(13, vitals.type)
      bindDouble(14, vitals.value)
      bindString(15, vitals.unit)
      bindLong(16, vitals.isInCloud)
      }
    notifyQueries(125228071) { database.mediaFileReferenceDao.vitalsQueries + database
      .mediaFileReferenceDao.unsyncedQueries + database.mediaFileReferenceDao
      .allVitalsQueries + database.mediaFileReferenceDao.byUuidQueries + database
      .mediaFileReferenceDao.byTimelineAndTypeQueries + database.mediaFileReferenceDao
      .byTimelineQueries + database.mediaFileReferenceDao.notDeletedQueries }
  }

  override fun deleteAll() {
    // Has no parameters, so the count is 0 and no binder is passed.
    driver.execute(-66562088, """DELETE FROM vitals""", 0)
    notifyQueries(-66562088) { database.mediaFileReferenceDao.vitalsQueries + database
      .mediaFileReferenceDao.unsyncedQueries + database.mediaFileReferenceDao
      .allVitalsQueries + database.mediaFileReferenceDao.byUuidQueries + database
      .mediaFileReferenceDao.byTimelineAndTypeQueries + database.mediaFileReferenceDao
      .byTimelineQueries + database.mediaFileReferenceDao.notDeletedQueries }
  }

  override fun deleteByUuid(uuid: String) {
    driver.execute(1363760891, """DELETE FROM vitals WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }
    // Listeners are notified even when no row matched the UUID.
    notifyQueries(1363760891) { database.mediaFileReferenceDao.vitalsQueries + database
      .mediaFileReferenceDao.unsyncedQueries + database.mediaFileReferenceDao
      .allVitalsQueries + database.mediaFileReferenceDao.byUuidQueries + database
      .mediaFileReferenceDao.byTimelineAndTypeQueries + database.mediaFileReferenceDao
      .byTimelineQueries + database.mediaFileReferenceDao.notDeletedQueries }
  }

  override fun insert(vitals: Vitals) {
    // Unlike update, this plain INSERT fails on a conflicting key instead of replacing the row. In
    // that case the notifyQueries call below is not reached.
    driver.execute(-219718121, "INSERT INTO vitals VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 16) {
      bindString(1, vitals.uuid)
      bindString(2, vitals.timelineUuid)
      bindString(3, vitals.deviceOfOriginSerial)
      bindString(4, vitals.deviceModel)
      bindString(5, vitals.mobileUuid)
      bindLong(6, vitals.version)
      bindLong(7, vitals.isDeleted)
      bindLong(8, vitals.userCreatedTimestamp)
      bindLong(9, vitals.creationTimestamp)
      bindLong(10, vitals.lastUpdateTimestamp)
      bindLong(11, vitals.isSynced)
      bindString(12, vitals.name)
      bindString(13, vitals.type)
      bindDouble(14, vitals.value)
      bindString(15, vitals.unit)
      bindLong(16, vitals.isInCloud)
      }
    notifyQueries(-219718121) { database.mediaFileReferenceDao.vitalsQueries + database
      .mediaFileReferenceDao.unsyncedQueries + database.mediaFileReferenceDao
      .allVitalsQueries + database.mediaFileReferenceDao.byUuidQueries + database
      .mediaFileReferenceDao.byTimelineAndTypeQueries + database.mediaFileReferenceDao
      .byTimelineQueries + database.mediaFileReferenceDao.notDeletedQueries }
  }
}
