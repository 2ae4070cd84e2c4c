/*
 * Implements NoteDao for the note table on top of a SqlDriver. Writes run SQL straight through the
 * driver and then call notifyQueries with every listener list. Reads return Query objects whose
 * execute runs the SELECT lazily, and whose mapper turns each cursor row into a Note. Each read
 * kind registers its listeners in its own list, so a write makes any live read re-run. The 13 bind
 * indices in the writes and the 13 cursor indices in every mapper follow the same column order as
 * SELECT *.
 */
package app.cursor

import app.clinical.Note
import app.clinical.NoteDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extends TransacterImpl so that notifyQueries can hold listener calls back while a write runs
 * inside a transaction and fire them once it commits.
 */
class NoteQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), NoteDao {
  /**
   * Each of these lists holds the listeners of one read kind. CopyOnWriteArrayList lets a
   * notification walk a snapshot while listeners are added or removed on other threads.
   */
  val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val getByUUIDQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val syncQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val notDeletedByTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val notDeletedInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val mostRecentQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val mostRecentInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val oldestInRangeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insert(note: Note): Unit {
    // Binds all 13 columns by position, so this order must match the table's column order. OR
    // REPLACE swaps out a row whose key conflicts instead of failing; the identifier lets the
    // driver cache the prepared statement.
    driver.execute(-149557582, """INSERT OR REPLACE INTO note VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
      bindString(1, note.UUID)
      bindString(2, note.timelineUUID)
      bindString(3, note.deviceOfOriginSerial)
      bindString(4, note.deviceModel)
      bindString(5, note.mobileUUID)
      bindLong(6, note.version)
      bindLong(7, note.isDeleted)
      bindLong(8, note.userCreatedTimestamp)
      bindLong(9, note.creationTimestamp)
      bindLong(10, note.lastUpdateTimestamp)
      bindLong(11, note.isSynced)
      bindString(12, note.content)
      bindLong(13, note.isInCloud)
    }
    // Every write notifies all nine lists, read through database.noteQueries, so listeners
    // registered on that instance re-query. Reusing the statement's identifier groups repeated
    // notifications within one transaction.
    notifyQueries(-149557582) {
      database.noteQueries.unsyncedQueries + database.noteQueries.mostRecentQueries +
          database.noteQueries.allQueries + database.noteQueries.syncQueries +
          database.noteQueries.mostRecentInRangeQueries + database.noteQueries.oldestInRangeQueries +
          database.noteQueries.getByUUIDQueries + database.noteQueries.notDeletedByTimelineQueries +
          database.noteQueries.notDeletedInRangeQueries
    }
  }

  /**
   * Same statement and bindings as insert under its own identifier, so a Note whose UUID has no
   * row yet is added rather than rejected.
   */
  override fun update(note: Note): Unit {
    // Replaces the row with the same UUID.
    driver.execute(-494503774, """INSERT OR REPLACE INTO note VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
      bindString(1, note.UUID)
      bindString(2, note.timelineUUID)
      bindString(3, note.deviceOfOriginSerial)
      bindString(4, note.deviceModel)
      bindString(5, note.mobileUUID)
      bindLong(6, note.version)
      bindLong(7, note.isDeleted)
      bindLong(8, note.userCreatedTimestamp)
      bindLong(9, note.creationTimestamp)
      bindLong(10, note.lastUpdateTimestamp)
      bindLong(11, note.isSynced)
      bindString(12, note.content)
      bindLong(13, note.isInCloud)
    }
    notifyQueries(-494503774) {
      database.noteQueries.unsyncedQueries + database.noteQueries.mostRecentQueries +
          database.noteQueries.allQueries + database.noteQueries.syncQueries +
          database.noteQueries.mostRecentInRangeQueries + database.noteQueries.oldestInRangeQueries +
          database.noteQueries.getByUUIDQueries + database.noteQueries.notDeletedByTimelineQueries +
          database.noteQueries.notDeletedInRangeQueries
    }
  }

  override fun markDeleted(timelineUUID: String) {
    // Deletes all rows whose timelineUUID equals the argument. With a null identifier the driver
    // prepares the statement fresh on each call instead of caching it.
    driver.execute(null, """DELETE FROM note WHERE timelineUUID = ?""", 1) {
      bindString(1, timelineUUID)
    }
    notifyQueries(-1891586964) {
      database.noteQueries.unsyncedQueries + database.noteQueries.mostRecentQueries +
          database.noteQueries.allQueries + database.noteQueries.syncQueries +
          database.noteQueries.mostRecentInRangeQueries + database.noteQueries.oldestInRangeQueries +
          database.noteQueries.getByUUIDQueries + database.noteQueries.notDeletedByTimelineQueries +
          database.noteQueries.notDeletedInRangeQueries
    }
  }

  /**
   * Returns a lazy Query; the SELECT runs only when the caller executes it or a notified listener
   * re-runs it. The !! on column 0 throws if a row's UUID is NULL.
   */
  override fun findByUuid(uuid: String): Query<Note> = GetByUUIDQuery(uuid) { cursor ->
    Note(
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

  override fun deleteByUuid(uuid: String) {
    // A UUID with no matching row deletes nothing, but every listener is still notified.
    driver.execute(-391176890, """DELETE FROM note WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }
    notifyQueries(-391176890) {
      database.noteQueries.unsyncedQueries + database.noteQueries.mostRecentQueries +
          database.noteQueries.allQueries + database.noteQueries.syncQueries +
          database.noteQueries.mostRecentInRangeQueries + database.noteQueries.oldestInRangeQueries +
          database.noteQueries.getByUUIDQueries + database.noteQueries.notDeletedByTimelineQueries +
          database.noteQueries.notDeletedInRangeQueries
    }
  }

  override fun deleteAll() {
    // Takes zero bound parameters and removes every row; listeners are notified even when the
    // table was already empty.
    driver.execute(1715565, """DELETE FROM note""", 0)
    notifyQueries(1715565) {
      database.noteQueries.unsyncedQueries + database.noteQueries.mostRecentQueries +
          database.noteQueries.allQueries + database.noteQueries.syncQueries +
          database.noteQueries.mostRecentInRangeQueries + database.noteQueries.oldestInRangeQueries +
          database.noteQueries.getByUUIDQueries + database.noteQueries.notDeletedByTimelineQueries +
          database.noteQueries.notDeletedInRangeQueries
    }
  }

  /**
   * Returns only rows with isSynced = 0. It uses the parameterless Query factory, which registers
   * listeners in unsyncedQueries.
   */
  override fun findAll(): Query<Note> = Query(-1612900063, unsyncedQueries, driver, "note.sq",
      "getUnsyncedNotes", """SELECT * FROM note WHERE isSynced = 0""") { cursor ->
    Note(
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
   * Yields at most one note: the non-deleted row of the timeline with the largest
   * userCreatedTimestamp.
   */
  override fun findByTimeline(timelineUUID: String): Query<Note> = MostRecentByTimelineQuery(timelineUUID) { cursor ->
    Note(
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
   * Yields at most one note: the oldest non-deleted row strictly between the bounds. For example,
   * with min 100 and max 200, rows stamped 100 or 200 are skipped, and a row at 101 wins over one
   * at 150.
   */
  override fun findByOwnerInRange(timelineUUID: String, minCreationDate: Long?, maxCreationDate: Long?): Query<Note> = OldestInRangeQuery(timelineUUID, minCreationDate, maxCreationDate) { cursor ->
    Note(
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
   * Same filter as findByOwnerInRange but ordered descending, so with min 100 and max 200 a row at
   * 150 wins over one at 101.
   */
  override fun findInRange(timelineUUID: String, minCreationDate: Long?, maxCreationDate: Long?): Query<Note> = MostRecentInRangeQuery(timelineUUID, minCreationDate, maxCreationDate) { cursor ->
    Note(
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
   * Returns every non-deleted note of the timeline stamped at or after the bound. A null bound
   * binds SQL NULL, the comparison is then never true, and no row is returned.
   */
  override fun findSince(timelineUUID: String, minCreationDate: Long?): Query<Note>
      = NotDeletedByTimelineQuery(timelineUUID, minCreationDate) { cursor ->
    Note(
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
   * Uses a half-open range, min inclusive and max exclusive: with min 100 and max 200, a row at
   * 100 is returned but one at 200 is not. There is no LIMIT, so all matches come back.
   */
  override fun findUpdatedInRange(timelineUUID: String, minCreationDate: Long?, maxCreationDate: Long?): Query<Note>
      = NotDeletedInRangeQuery(timelineUUID, minCreationDate, maxCreationDate) { cursor ->
    Note(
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
   * Registers listeners in getByUUIDQueries. execute binds uuid again on every run, so a re-query
   * after a write reads the current row.
   */
  inner class GetByUUIDQuery<out T : Any>(
    public val uuid: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(getByUUIDQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(681520383, """SELECT * FROM note WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }

    /**
     * This label names the query kind when the Query is printed.
     */
    override fun toString(): String = "note.sq:getByUUID"
  }

  /**
   * The SQL text changes with timelineUUID, so the statement is given a null identifier rather
   * than one cache key for two different texts.
   */
  inner class MostRecentByTimelineQuery<out T : Any>(
    public val timelineUUID: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mostRecentQueries, mapper) {
    // "IS" lets a null timeline UUID match rows whose timelineUUID is NULL
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM note WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 ORDER BY userCreatedTimestamp DESC LIMIT 1""", 1) {
      bindString(1, timelineUUID)
    }

    override fun toString(): String = "note.sq:getMostRecentByTimelineUUID"
  }

  inner class OldestInRangeQuery<out T : Any>(
    public val timelineUUID: String?,
    public val minCreationDate: Long?,
    public val maxCreationDate: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(oldestInRangeQueries, mapper) {
    /**
     * Ascending order with LIMIT 1 picks the earliest match. Both bounds are exclusive, and a null
     * bound makes its comparison NULL, so no row is returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM note WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp ASC LIMIT 1""", 3) {
      bindString(1, timelineUUID)
      bindLong(2, minCreationDate)
      bindLong(3, maxCreationDate)
    }

    override fun toString(): String = "note.sq:getOldestInRangeByTimeline"
  }

  inner class MostRecentInRangeQuery<out T : Any>(
    public val timelineUUID: String?,
    public val minCreationDate: Long?,
    public val maxCreationDate: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mostRecentInRangeQueries, mapper) {
    /**
     * Differs from OldestInRangeQuery only in descending order, so LIMIT 1 keeps the latest match
     * inside the same exclusive bounds.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM note WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp > ? AND userCreatedTimestamp < ? ORDER BY userCreatedTimestamp DESC LIMIT 1""", 3) {
      bindString(1, timelineUUID)
      bindLong(2, minCreationDate)
      bindLong(3, maxCreationDate)
    }

    override fun toString(): String = "note.sq:getMostRecentInRangeByTimeline"
  }

  inner class NotDeletedByTimelineQuery<out T : Any>(
    public val timelineUUID: String?,
    public val minCreationDate: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(notDeletedByTimelineQueries, mapper) {
    /**
     * The >= comparison keeps a note stamped exactly at minCreationDate, unlike the strict range
     * queries above.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM note WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp >= ?""", 2) {
      bindString(1, timelineUUID)
      bindLong(2, minCreationDate)
    }

    override fun toString(): String = "note.sq:getNotDeletedByTimelineUUID"
  }

  inner class NotDeletedInRangeQuery<out T : Any>(
    public val timelineUUID: String?,
    public val minCreationDate: Long?,
    public val maxCreationDate: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(notDeletedInRangeQueries, mapper) {
    /**
     * The bind order must follow the placeholders: timeline first, then the inclusive lower bound,
     * then the exclusive upper bound.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM note WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 AND userCreatedTimestamp >= ? AND userCreatedTimestamp < ?""", 3) {
      bindString(1, timelineUUID)
      bindLong(2, minCreationDate)
      bindLong(3, maxCreationDate)
    }

    override fun toString(): String = "note.sq:getNotDeletedByTimelineUUIDInsideTimeRange"
  }
}
