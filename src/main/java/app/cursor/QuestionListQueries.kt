/*
 * Maps rows of the questionListDb table to QuestionListDb objects and writes them back, using
 * SQLDelight's driver and Query types. Each read method returns a Query built from one of the
 * private inner Query classes, or from an inline Query. The Query joins one of the listener lists
 * declared at the top of the class. Each write runs its SQL through the driver and then calls
 * notifyQueries with all eight lists, so every observed query of every kind re-runs after any
 * insert, update or delete. The cursor mappers all read the same thirteen columns in table order,
 * matching the bind positions used by the writes.
 */
package app.cursor

import app.clinical.QuestionListDao
import app.clinical.QuestionListDb
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The database reference is used only to reach the listener lists when notifying after a write;
 * the driver runs the SQL and backs the transactions inherited from TransacterImpl.
 */
class QuestionListQueries(
  private val database: AppDatabase,
  private val driver: SqlDriver,
) : TransacterImpl(driver), QuestionListDao {
  /**
   * Each list holds the live queries of one kind, and notifyQueries walks these lists. A
   * copy-on-write list lets a notification iterate a snapshot while listeners are added or removed
   * on other threads.
   */
  internal val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val byTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val notDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val notDeletedInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val mostRecentQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val oldestQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Returns rows whose timelineUUID equals uuid and whose userCreatedTimestamp is at least
   * version. For example, uuid "a" and version 100 returns every row of timeline "a" created at
   * 100 or later, deleted ones included. A null version makes the ">=" comparison NULL in SQL, so
   * no row matches.
   */
  override fun getByUuidAndVersion(uuid: String, version: Long?): Query<QuestionListDb> = ByTimelineQuery(uuid, version) { cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  override fun update(questionListDb: QuestionListDb) {
    // Replaces the row with the same UUID. VALUES has no column list, so the bind order must match
    // the table's column order.
    driver.execute(-419263822,
        """INSERT OR REPLACE INTO questionListDb VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
          bindString(1, questionListDb.UUID)
          bindString(2, questionListDb.timelineUUID)
          bindString(3, questionListDb.deviceOfOriginSerial)
          bindString(4, questionListDb.deviceModel)
          bindString(5, questionListDb.mobileUUID)
          bindLong(6, questionListDb.version)
          bindLong(7, questionListDb.isDeleted)
          bindLong(8, questionListDb.userCreatedTimestamp)
          bindLong(9, questionListDb.creationTimestamp)
          bindLong(10, questionListDb.lastUpdateTimestamp)
          bindLong(11, questionListDb.isSynced)
          bindString(12, questionListDb.title)
          bindLong(13, questionListDb.isInCloud)
        }
    // Observers registered in any of the eight lists are told to re-run. Inside a transaction,
    // SQLDelight holds this until the transaction commits.
    notifyQueries(-419263822) {
      database.questionListQueries.oldestQueries + database.questionListQueries.allQueries +
          database.questionListQueries.notDeletedInRangeQueries +
          database.questionListQueries.mostRecentQueries + database.questionListQueries.byUuidQueries +
          database.questionListQueries.notDeletedQueries + database.questionListQueries.unsyncedQueries +
          database.questionListQueries.byTimelineQueries
    }
  }

  /**
   * Takes no parameters, so the parameter count is 0 and there is no binder. Notifies every list
   * because any cached result may have held rows.
   */
  override fun clearAll() {
    driver.execute(-497802915, """DELETE FROM questionListDb""", 0)
    notifyQueries(-497802915) {
      database.questionListQueries.oldestQueries + database.questionListQueries.allQueries +
          database.questionListQueries.notDeletedInRangeQueries +
          database.questionListQueries.mostRecentQueries + database.questionListQueries.byUuidQueries +
          database.questionListQueries.notDeletedQueries + database.questionListQueries.unsyncedQueries +
          database.questionListQueries.byTimelineQueries
    }
  }

  /**
   * Matches on the UUID column with "=", so a null uuid compares as NULL and deletes nothing.
   */
  override fun deleteByUuid(uuid: String?) {
    driver.execute(515466070, """DELETE FROM questionListDb WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }
    notifyQueries(515466070) {
      database.questionListQueries.oldestQueries + database.questionListQueries.allQueries +
          database.questionListQueries.notDeletedInRangeQueries +
          database.questionListQueries.mostRecentQueries + database.questionListQueries.byUuidQueries +
          database.questionListQueries.notDeletedQueries + database.questionListQueries.unsyncedQueries +
          database.questionListQueries.byTimelineQueries
    }
  }

  /**
   * Despite the parameter's use elsewhere, the SQL behind ByUuidQuery matches the UUID column, so
   * this returns at most the rows whose own UUID equals the argument.
   */
  override fun getByTimelineUuid(uuid: String): Query<QuestionListDb> = ByUuidQuery(uuid) { cursor
      ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Same statement and bind order as update. A row that conflicts on a unique or primary key
   * constraint is replaced rather than causing a failure.
   */
  override fun insert(questionListDb: QuestionListDb) {
    driver.execute(-74317630,
        """INSERT OR REPLACE INTO questionListDb VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13)
        {
          bindString(1, questionListDb.UUID)
          bindString(2, questionListDb.timelineUUID)
          bindString(3, questionListDb.deviceOfOriginSerial)
          bindString(4, questionListDb.deviceModel)
          bindString(5, questionListDb.mobileUUID)
          bindLong(6, questionListDb.version)
          bindLong(7, questionListDb.isDeleted)
          bindLong(8, questionListDb.userCreatedTimestamp)
          bindLong(9, questionListDb.creationTimestamp)
          bindLong(10, questionListDb.lastUpdateTimestamp)
          bindLong(11, questionListDb.isSynced)
          bindString(12, questionListDb.title)
          bindLong(13, questionListDb.isInCloud)
        }
    notifyQueries(-74317630) {
      database.questionListQueries.oldestQueries + database.questionListQueries.allQueries +
          database.questionListQueries.notDeletedInRangeQueries +
          database.questionListQueries.mostRecentQueries + database.questionListQueries.byUuidQueries +
          database.questionListQueries.notDeletedQueries + database.questionListQueries.unsyncedQueries +
          database.questionListQueries.byTimelineQueries
    }
  }

  /**
   * The identifier passed to execute is null, so the driver prepares this statement fresh rather
   * than reusing a cached one. The notification still uses its own identifier.
   */
  override fun deleteByTimelineUuid(uuid: String) {
    driver.execute(null, """DELETE FROM questionListDb WHERE timelineUUID ${"="} ?""", 1) {
      bindString(1, uuid)
    }
    notifyQueries(-1952880004) {
      database.questionListQueries.oldestQueries + database.questionListQueries.allQueries +
          database.questionListQueries.notDeletedInRangeQueries +
          database.questionListQueries.mostRecentQueries + database.questionListQueries.byUuidQueries +
          database.questionListQueries.notDeletedQueries + database.questionListQueries.unsyncedQueries +
          database.questionListQueries.byTimelineQueries
    }
  }

  /**
   * Like the timeline lookup above, but with "isDeleted = 0" as well, so soft-deleted rows are
   * left out. Rows created at or after version are kept.
   */
  override fun getByTimelineUuidAndVersion(uuid: String, version: Long?): Query<QuestionListDb> = NotDeletedByTimelineQuery(uuid, version) { cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Half-open range: from is inclusive and to is exclusive. With from 100 and to 200, rows created
   * at 100 and 199 are returned, and one created at 200 is not. Deleted rows are excluded. A null
   * bound yields no rows.
   */
  override fun getByTimeRange(uuid: String, from: Long?, to: Long?): Query<QuestionListDb> = NotDeletedInRangeQuery(uuid, from, to) { cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Returns at most one row: the earliest non-deleted one strictly between from and to. With rows
   * at 100, 150 and 199 and bounds 100 and 200, only the row at 150 comes back, because 100 fails
   * the strict ">".
   */
  override fun getByTimeRangeSynced(uuid: String, from: Long?, to: Long?): Query<QuestionListDb> = OldestInRangeQuery(uuid, from, to) { cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Returns at most one row: the latest non-deleted one strictly between from and to. With rows at
   * 100, 150 and 199 and bounds 100 and 200, the row at 199 comes back.
   */
  override fun getByDeviceAndTime(uuid: String, from: Long?, to: Long?): Query<QuestionListDb> = MostRecentInRangeQuery(uuid, from, to) { cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Builds the Query inline instead of through an inner class, registering it in unsyncedQueries.
   * It returns only rows whose isSynced is 0, whatever their timeline or deleted flag.
   */
  override fun getAll(): Query<QuestionListDb> = Query(1579445616, unsyncedQueries, driver,
      "questionListDb.sq", "getUnsynced", """SELECT * FROM questionListDb WHERE isSynced = 0""") {
      cursor ->
    QuestionListDb(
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
      cursor.getLong(12)
    )
  }

  /**
   * Each inner query class fixes its SQL and its listener list. The mapper passed in turns each
   * cursor row into T when the query is executed.
   */
  private inner class ByUuidQuery<out T : Any>(
    val uuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byUuidQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(182001903,
        """SELECT * FROM questionListDb WHERE UUID = ?""", 1) {
          bindString(1, uuid)
        }

    /**
     * The label is the .sq file name joined to the query name, as it appears in logs and debugging
     * output.
     */
    override fun toString(): String = "questionListDb.sq:getByUUID"
  }

  // A null timeline has to be matched with IS, since "= NULL" never matches.
  private inner class ByTimelineQuery<out T : Any>(
    val timelineUUID: String?,
    val createdSince: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byTimelineQueries, mapper) {
    /**
     * The SQL text changes with whether the timeline is null ("IS" or "="), so the identifier is
     * null. Otherwise, one cached prepared statement would be reused for both forms. Binding a
     * null string with IS matches rows with no timeline.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM questionListDb WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ?  AND userCreatedTimestamp >= ?""",
        2) {
          bindString(1, timelineUUID)
          bindLong(2, createdSince)
        }

    override fun toString(): String = "questionListDb.sq:getByTimelineUUID"
  }

  private inner class NotDeletedByTimelineQuery<out T : Any>(
    val timelineUUID: String?,
    val createdSince: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(notDeletedQueries, mapper) {
    /**
     * Same shape as ByTimelineQuery, plus the isDeleted = 0 filter. Its results are registered in
     * notDeletedQueries.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM questionListDb WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND userCreatedTimestamp >= ?""",
        2) {
          bindString(1, timelineUUID)
          bindLong(2, createdSince)
        }

    override fun toString(): String = "questionListDb.sq:getNotDeletedByTimelineUUID"
  }

  private inner class NotDeletedInRangeQuery<out T : Any>(
    val timelineUUID: String?,
    val fromTimestamp: Long?,
    val toTimestamp: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(notDeletedInRangeQueries, mapper) {
    /**
     * The lower bound is inclusive (">=") and the upper bound exclusive ("<"), so adjacent ranges
     * such as 0–100 and 100–200 never return the same row twice.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM questionListDb WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?""",
        3) {
          bindString(1, timelineUUID)
          bindLong(2, fromTimestamp)
          bindLong(3, toTimestamp)
        }

    override fun toString(): String = "questionListDb.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
  }

  private inner class MostRecentInRangeQuery<out T : Any>(
    val timelineUUID: String?,
    val afterTimestamp: Long?,
    val beforeTimestamp: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mostRecentQueries, mapper) {
    /**
     * Both bounds are strict. Descending order with LIMIT 1 keeps only the newest match, and the
     * cursor is empty when nothing lies inside the range.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM questionListDb WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""",
        3) {
          bindString(1, timelineUUID)
          bindLong(2, afterTimestamp)
          bindLong(3, beforeTimestamp)
        }

    override fun toString(): String = "questionListDb.sq:getMostRecentInRangeByTimeline"
  }

  private inner class OldestInRangeQuery<out T : Any>(
    val timelineUUID: String?,
    val afterTimestamp: Long?,
    val beforeTimestamp: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(oldestQueries, mapper) {
    /**
     * Mirrors MostRecentInRangeQuery with ascending order, so LIMIT 1 keeps the oldest match
     * inside the strict range.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM questionListDb WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""",
        3) {
          bindString(1, timelineUUID)
          bindLong(2, afterTimestamp)
          bindLong(3, beforeTimestamp)
        }

    override fun toString(): String = "questionListDb.sq:getOldestInRangeByTimeline"
  }
}
