/*
 * Reads and writes rows of the mediaFileReference table through a SqlDriver, mapping each
 * 15-column row to a MediaFileReference and back. Each read method returns a SQLDelight Query that
 * is tied to one of the listener lists below. While that query has listeners it stays registered
 * in its list, and a notification on the list tells those listeners to run it again. Every write
 * runs its statement and then notifies all eight lists held by doctorDb.mediaFileReferenceQueries
 * through TransacterImpl.notifyQueries. Inside a transaction, that notification is deferred until
 * the transaction completes.
 */
package app.cursor

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import app.clinical.MediaFileDao
import app.clinical.MediaFileReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * driver runs every statement and is also handed to TransacterImpl for transactions. doctorDb is
 * read only to reach the listener lists that the writes notify.
 */
class MediaFileReferenceQueries(
    val doctorDb: AppDatabase,
    val driver: SqlDriver,
) : TransacterImpl(driver), MediaFileDao {
  /**
   * Each listener list can be changed from another thread while a notification walks it, because
   * CopyOnWriteArrayList iterates over a snapshot. getAllQueries holds the getAll queries that are
   * currently observed.
   */
  val getAllQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds observed GetByUUIDQuery instances, which observeByUuid creates.
   */
  val byUUIDQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds observed GetByTimelineUUIDQuery instances, which observeByTimelineUuid creates.
   */
  val byTimelineUUIDQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val timelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds observed GetByTimelineItemUUIDQuery instances, which observeByTimelineItem creates.
   */
  val byTimelineItemUUIDQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds observed GetNotDeletedByTimelineItemUUIDQuery instances, which observeByLocalFile
   * creates.
   */
  val notDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds the observed queries that observeAll creates.
   */
  val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val changeQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Selects only rows with isSynced = 0, not the whole table (getAll below reads every row). The
   * integer lets the driver cache the prepared statement. The mapper reads columns 0 to 14 in the
   * table's declared order, because SELECT * names no columns: text at 0 to 2 and 9 to 13,
   * integers at 3 to 8 and 14. A NULL in column 0 makes the !! throw.
   */
  override fun observeAll(): Query<MediaFileReference> = Query(-948189631, unsyncedQueries, driver,
      "mediaFileReference.sq", "getUnsyncedMediaFileReferences",
      "SELECT * FROM mediaFileReference WHERE isSynced = 0") { cursor ->
    UnsyncedRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * A null uuid binds NULL into UUID = ?, and that comparison never matches, so the query returns
   * no rows instead of the rows whose UUID is NULL.
   */
  override fun observeByUuid(uuid: String?): Query<MediaFileReference> = GetByUUIDQuery(uuid) { cursor ->
    ByUUIDRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * Treats uuid as a timelineItemUUID. It returns that item's rows with isDeleted = 0, ordered by
   * creationTimestamp from oldest to newest.
   */
  override fun observeByLocalFile(uuid: String?): Query<MediaFileReference> = GetNotDeletedByTimelineItemUUIDQuery(uuid) { cursor ->
    NotDeletedRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * Returns every row of the timeline item, whether isDeleted is set or not, with no ORDER BY. A
   * null uuid selects the rows whose timelineItemUUID is NULL.
   */
  override fun observeByTimelineItem(uuid: String?): Query<MediaFileReference> = GetByTimelineItemUUIDQuery(uuid) { cursor ->
    ByTimelineItemUUIDRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * Returns every row whose timelineUUID matches, with no ORDER BY. A null uuid selects the rows
   * whose timelineUUID is NULL.
   */
  override fun observeByTimelineUuid(uuid: String?): Query<MediaFileReference> = GetByTimelineUUIDQuery(uuid) { cursor ->
    ByTimelineUUIDRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * Reads every row of the table with no ORDER BY, so row order is whatever SQLite returns. The
   * query is registered on getAllQueries.
   */
  override fun getAll(): Query<MediaFileReference> = Query(-1890619123, getAllQueries, driver,
      "mediaFileReference.sq", "getAll", "SELECT * FROM mediaFileReference") { cursor ->
    AllRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getLong(3), cursor.getLong(4), cursor.getLong(5), cursor.getLong(6), cursor.getLong(7),
        cursor.getLong(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12), cursor.getString(13), cursor.getLong(14))
  }

  /**
   * VALUES names no columns, so the 15 bindings must follow the table's declared column order, and
   * that is the same order the read mappers expect. A null field binds SQL NULL. If the row
   * conflicts with an existing one on a unique or primary key, this plain INSERT fails with a
   * constraint error and the notification below is not reached.
   */
  override fun insert(mediaViewModel: MediaFileReference) {
    // The integer identifies this statement for driver-side statement caching, and the same number
    // is passed to notifyQueries.
    driver.execute(-1825044133,
        "INSERT INTO mediaFileReference VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15) {
      bindString(1, mediaViewModel.uuid)
      bindString(2, mediaViewModel.timelineUuid)
      bindString(3, mediaViewModel.mobileUuid)
      bindLong(4, mediaViewModel.version)
      bindLong(5, mediaViewModel.isDeleted)
      bindLong(6, mediaViewModel.userCreatedTimestamp)
      bindLong(7, mediaViewModel.creationTimestamp)
      bindLong(8, mediaViewModel.lastUpdateTimestamp)
      bindLong(9, mediaViewModel.isSynced)
      bindString(10, mediaViewModel.localFileReference)
      bindString(11, mediaViewModel.type)
      bindString(12, mediaViewModel.originalName)
      bindString(13, mediaViewModel.timelineItemUuid)
      bindString(14, mediaViewModel.fileExtension)
      bindLong(15, mediaViewModel.isInCloud)
    }
    // Every query on this table is re-run after a write.
    notifyQueries(-1825044133) {
      // The lists are taken from doctorDb.mediaFileReferenceQueries rather than this, so only
      // queries built on that instance are notified. The + operator joins the eight lists into one
      // new list.
      doctorDb.mediaFileReferenceQueries.getAllQueries +
          doctorDb.mediaFileReferenceQueries.unsyncedQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineItemUUIDQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineUUIDQueries +
          doctorDb.mediaFileReferenceQueries.timelineQueries +
          doctorDb.mediaFileReferenceQueries.byUUIDQueries +
          doctorDb.mediaFileReferenceQueries.notDeletedQueries +
          doctorDb.mediaFileReferenceQueries.changeQueries
    }
  }

  /**
   * INSERT OR REPLACE inserts the row. When the row clashes with an existing one on a unique or
   * primary key, SQLite deletes the old row first, so all 15 columns come from mediaViewModel and
   * none keeps its old value.
   */
  override fun update(mediaViewModel: MediaFileReference) {
    driver.execute(-1480097941,
        "INSERT OR REPLACE INTO mediaFileReference VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 15) {
      bindString(1, mediaViewModel.uuid)
      bindString(2, mediaViewModel.timelineUuid)
      bindString(3, mediaViewModel.mobileUuid)
      bindLong(4, mediaViewModel.version)
      bindLong(5, mediaViewModel.isDeleted)
      bindLong(6, mediaViewModel.userCreatedTimestamp)
      bindLong(7, mediaViewModel.creationTimestamp)
      bindLong(8, mediaViewModel.lastUpdateTimestamp)
      bindLong(9, mediaViewModel.isSynced)
      bindString(10, mediaViewModel.localFileReference)
      bindString(11, mediaViewModel.type)
      bindString(12, mediaViewModel.originalName)
      bindString(13, mediaViewModel.timelineItemUuid)
      bindString(14, mediaViewModel.fileExtension)
      bindLong(15, mediaViewModel.isInCloud)
    }
    // Notifies the same eight lists as insert, under this statement's own identifier.
    notifyQueries(-1480097941) {
      doctorDb.mediaFileReferenceQueries.getAllQueries +
          doctorDb.mediaFileReferenceQueries.unsyncedQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineItemUUIDQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineUUIDQueries +
          doctorDb.mediaFileReferenceQueries.timelineQueries +
          doctorDb.mediaFileReferenceQueries.byUUIDQueries +
          doctorDb.mediaFileReferenceQueries.notDeletedQueries +
          doctorDb.mediaFileReferenceQueries.changeQueries
    }
  }

  /**
   * Removes every row of the timeline. Matching zero rows is not an error, and the lists are
   * notified either way.
   */
  override fun deleteByTimelineUuid(timelineUuid: String) {
    // A null identifier makes the driver prepare a fresh statement each time rather than reuse a
    // cached one. The notification below still uses its own number.
    driver.execute(null, "DELETE FROM mediaFileReference WHERE timelineUUID = ?", 1) {
      bindString(1, timelineUuid)
    }
    notifyQueries(344156645) {
      doctorDb.mediaFileReferenceQueries.getAllQueries +
          doctorDb.mediaFileReferenceQueries.unsyncedQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineItemUUIDQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineUUIDQueries +
          doctorDb.mediaFileReferenceQueries.timelineQueries +
          doctorDb.mediaFileReferenceQueries.byUUIDQueries +
          doctorDb.mediaFileReferenceQueries.notDeletedQueries +
          doctorDb.mediaFileReferenceQueries.changeQueries
    }
  }

  /**
   * Removes the rows whose UUID equals uuid. Matching nothing still notifies every list.
   */
  override fun deleteByUuid(uuid: String) {
    driver.execute(1280671551, "DELETE FROM mediaFileReference WHERE UUID = ?", 1) {
      bindString(1, uuid)
    }
    notifyQueries(1280671551) {
      doctorDb.mediaFileReferenceQueries.getAllQueries +
          doctorDb.mediaFileReferenceQueries.unsyncedQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineItemUUIDQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineUUIDQueries +
          doctorDb.mediaFileReferenceQueries.timelineQueries +
          doctorDb.mediaFileReferenceQueries.byUUIDQueries +
          doctorDb.mediaFileReferenceQueries.notDeletedQueries +
          doctorDb.mediaFileReferenceQueries.changeQueries
    }
  }

  /**
   * Empties the table with no bound parameters (count 0 and no binder), then notifies every list
   * so all observed queries run again and return no rows.
   */
  override fun clear() {
    driver.execute(127055380, "DELETE FROM mediaFileReference", 0)
    notifyQueries(127055380) {
      doctorDb.mediaFileReferenceQueries.getAllQueries +
          doctorDb.mediaFileReferenceQueries.unsyncedQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineItemUUIDQueries +
          doctorDb.mediaFileReferenceQueries.byTimelineUUIDQueries +
          doctorDb.mediaFileReferenceQueries.timelineQueries +
          doctorDb.mediaFileReferenceQueries.byUUIDQueries +
          doctorDb.mediaFileReferenceQueries.notDeletedQueries +
          doctorDb.mediaFileReferenceQueries.changeQueries
    }
  }

  /**
   * As an inner class the query can reach driver and the outer listener list. uuid is fixed at
   * construction, so every re-run after a notification searches for the same key.
   */
  inner class GetByUUIDQuery<out T : Any>(
    val uuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byUUIDQueries, mapper) {
    /**
     * The SQL text never changes here, so one identifier can cover it. The timeline queries below
     * build one of two texts and pass null instead.
     */
    override fun execute(): SqlCursor = driver.executeQuery(806860198,"SELECT * FROM mediaFileReference WHERE UUID = ?", 1) {
      bindString(1, uuid)
    }

    /**
     * This label is what the query shows when it is printed or logged.
     */
    override fun toString(): String = "mediaFileReference.sq:getByUUID"
  }

  /**
   * For example, timelineUUID "t1" runs WHERE timelineUUID = ? with "t1" bound, while null runs
   * WHERE timelineUUID IS ? with NULL bound and returns the rows whose column is NULL.
   */
  inner class GetByTimelineUUIDQuery<out T : Any>(
    val timelineUUID: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byTimelineUUIDQueries, mapper) {
    // A NULL key has to be compared with IS, since "= NULL" never matches.
    override fun execute(): SqlCursor = driver.executeQuery(null,"""SELECT * FROM mediaFileReference WHERE timelineUUID ${if (timelineUUID == null) "IS" else "="} ?""", 1) {
      bindString(1, timelineUUID)
    }

    override fun toString(): String = "mediaFileReference.sq:getByTimelineUUID"
  }

  /**
   * The same IS/= switch is applied on timelineItemUUID, with no filter on isDeleted and no
   * ordering.
   */
  inner class GetByTimelineItemUUIDQuery<out T : Any>(
    val timelineItemUUID: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byTimelineItemUUIDQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(null,"""SELECT * FROM mediaFileReference WHERE timelineItemUUID ${if (timelineItemUUID ==
        null) "IS" else "="} ?""", 1) {
      bindString(1, timelineItemUUID)
    }

    override fun toString(): String = "mediaFileReference.sq:getByTimelineItemUUID"
  }

  /**
   * Narrows the timelineItemUUID lookup to isDeleted = 0. A row whose isDeleted is NULL or nonzero
   * is left out, since NULL = 0 is not true. Rows sort by ascending creationTimestamp, and SQLite
   * places NULL timestamps first.
   */
  inner class GetNotDeletedByTimelineItemUUIDQuery<out T : Any>(
    val timelineItemUUID: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(notDeletedQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(null,"""SELECT * FROM mediaFileReference WHERE timelineItemUUID ${if (timelineItemUUID == null) "IS" else "="} ? AND isDeleted = 0 ORDER BY creationTimestamp""", 1) {
      bindString(1, timelineItemUUID)
    }

    override fun toString(): String = "mediaFileReference.sq:getNotDeletedByTimelineItemUUID"
  }

  /**
   * Builds a MediaFileReference from the 15 column values purely by position, where tN is column
   * N-1. t1 is non-null because the caller applies !! to column 0. The five mapper objects below
   * have the same body, and each serves a single read method.
   */
  object AllRowMapper : Function15<String, String?, String?, Long?, Long?, Long?, Long?, Long?,
      Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }

  /**
   * Used by observeByUuid.
   */
  object ByUUIDRowMapper : Function15<String, String?, String?, Long?, Long?, Long?, Long?, Long?,
      Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }

  /**
   * Used by observeByTimelineUuid.
   */
  object ByTimelineUUIDRowMapper : Function15<String, String?, String?, Long?, Long?, Long?,
      Long?, Long?, Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }

  /**
   * Used by observeByTimelineItem.
   */
  object ByTimelineItemUUIDRowMapper : Function15<String, String?, String?, Long?, Long?, Long?,
      Long?, Long?, Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }

  /**
   * Used by observeByLocalFile for the not-deleted, creation-ordered rows.
   */
  object NotDeletedRowMapper : Function15<String, String?, String?, Long?, Long?, Long?, Long?,
      Long?, Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }

  /**
   * Used by observeAll for the rows with isSynced = 0.
   */
  object UnsyncedRowMapper : Function15<String, String?, String?, Long?, Long?, Long?, Long?,
      Long?, Long?, String?, String?, String?, String?, String?, Long?, MediaFileReference> {
    override operator fun invoke(
      t1: String,
      t2: String?,
      t3: String?,
      t4: Long?,
      t5: Long?,
      t6: Long?,
      t7: Long?,
      t8: Long?,
      t9: Long?,
      t10: String?,
      t11: String?,
      t12: String?,
      t13: String?,
      t14: String?,
      t15: Long?,
    ): MediaFileReference = MediaFileReference(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12,
        t13, t14, t15)
  }
}
