/*
 * Reads and writes rows of the timelineDoctor table through a SqlDriver and tells live queries
 * when the table changes. Each read returns a Query, built directly or from an inner class, that
 * runs a SELECT and turns every cursor row into a TimelineDoctor through one of the private row
 * mappers, column by column. Each such Query is tied to one of the copy-on-write lists held here.
 * Every write method runs its statement and then passes the ten lists of
 * database.timelineDoctorQueries to notifyQueries, so any listening query re-runs. Writes cover
 * plain and replacing inserts, hard deletes, a soft delete that sets isDeleted, and a bulk reset
 * of isPrimary for one timeline.
 */
package app.cursor

import app.clinical.TimelineDoctorDao
import app.clinical.TimelineDoctor
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * TransacterImpl(driver) supplies notifyQueries and transaction handling; the database reference
 * is used only to reach the listener lists on its timelineDoctorQueries.
 */
class TimelineDoctorQueries(
  val database: AppDatabase,
  val driver: SqlDriver
) : TransacterImpl(driver), TimelineDoctorDao {
  /**
   * Queries from getAll register here: a SQLDelight Query adds itself to its list when its first
   * listener attaches and removes itself when the last one detaches. A copy-on-write list lets
   * notification iterate a snapshot while other threads register or unregister, without
   * ConcurrentModificationException.
   */
  val getAllQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live ByUuidQuery instances, the ones findByKey creates.
   */
  val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live ByTimelineUuidQuery instances, created by findByName.
   */
  val byTimelineUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live ByDoctorUuidQuery instances, created by findByGroup.
   */
  val byDoctorUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live NotDeletedByTimelineUuidQuery instances, created by findByParent.
   */
  val notDeletedByTimelineUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live NotDeletedByDoctorUuidQuery instances, created by findByUuid.
   */
  val notDeletedByDoctorUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live NotDeletedByDoctorAndTimelineUuidQuery instances, created by findByParentAndKey.
   */
  val notDeletedByDoctorAndTimelineUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  // Notified on every write; no query of this class registers with it.
  val extraQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds live UnsyncedQuery instances, created by findByOwner.
   */
  val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  // Notified on every write; no query of this class registers with it.
  val otherQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * The statement names no columns, so the thirteen bind positions must follow the table's column
   * order exactly. That is the same order the row mappers read back from SELECT *. As a plain
   * INSERT, a row that breaks a table constraint makes the call fail rather than replace anything.
   */
  public override fun insert(timelineDoctor: TimelineDoctor) {
    // Fixed SQL carries a constant identifier, which the driver can use to reuse the prepared
    // statement; the same number is passed to notifyQueries.
    driver.execute(-1765411664,
        """INSERT INTO timelineDoctor VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13)
        {
          bindString(1, timelineDoctor.UUID)
          bindString(2, timelineDoctor.timelineUUID)
          bindString(3, timelineDoctor.doctorUUID)
          bindString(4, timelineDoctor.deviceOfOriginSerial)
          bindString(5, timelineDoctor.deviceModel)
          bindString(6, timelineDoctor.mobileUUID)
          // version and the flag and timestamp columns are nullable Longs, as the row mappers'
          // types show, and a null binds as SQL NULL.
          bindLong(7, timelineDoctor.version)
          bindLong(8, timelineDoctor.isDeleted)
          bindLong(9, timelineDoctor.creationTimestamp)
          bindLong(10, timelineDoctor.lastUpdateTimestamp)
          bindLong(11, timelineDoctor.isSynced)
          bindLong(12, timelineDoctor.isPrimary)
          bindString(13, timelineDoctor.related)
        }
    // Every listening query is told its data changed, whether or not its rows were touched, so it
    // re-runs. While a transaction is open, TransacterImpl holds these notifications until the
    // transaction ends.
    notifyQueries(-1765411664) {
      // The + chain builds a new combined list, so the listener lists themselves are left
      // unchanged.
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key and inserts
   * this one. With no clash it simply inserts, so update does not fail just because the row is
   * absent.
   */
  public override fun update(timelineDoctor: TimelineDoctor) {
    driver.execute(-1420465472,
        """INSERT OR REPLACE INTO timelineDoctor VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        13) {
      // Bind order mirrors insert, and both must change together if the table's columns change.
      bindString(1, timelineDoctor.UUID)
      bindString(2, timelineDoctor.timelineUUID)
      bindString(3, timelineDoctor.doctorUUID)
      bindString(4, timelineDoctor.deviceOfOriginSerial)
      bindString(5, timelineDoctor.deviceModel)
      bindString(6, timelineDoctor.mobileUUID)
      bindLong(7, timelineDoctor.version)
      bindLong(8, timelineDoctor.isDeleted)
      bindLong(9, timelineDoctor.creationTimestamp)
      bindLong(10, timelineDoctor.lastUpdateTimestamp)
      bindLong(11, timelineDoctor.isSynced)
      bindLong(12, timelineDoctor.isPrimary)
      bindString(13, timelineDoctor.related)
    }
    notifyQueries(-1420465472) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Sets isPrimary = 0 and isSynced = 0 on every row of one timeline and stamps each with
   * lastUpdateTimestamp. For example, a timeline with three rows, one of them primary, ends with
   * all three at isPrimary = 0, and findByOwner then returns all three.
   */
  public override fun updateValue(lastUpdateTimestamp: Long?, timelineUuid: String) {
    // Always compares with '=', so a null timelineUuid matches no row.
    driver.execute(null,
        """UPDATE timelineDoctor SET isPrimary = 0, lastUpdateTimestamp = ?, isSynced = 0 WHERE timelineUUID = ?""",
        2) {
      // A null lastUpdateTimestamp writes NULL into that column for every matched row.
      bindLong(1, lastUpdateTimestamp)
      bindString(2, timelineUuid)
    }
    notifyQueries(895604678) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Hard delete of every row, with no parameters. Unlike markDeleted, it leaves nothing behind for
   * findByOwner to report.
   */
  public override fun deleteAll() {
    driver.execute(-1478521185, """DELETE FROM timelineDoctor""", 0)
    notifyQueries(-1478521185) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Hard-deletes by the UUID column, column 0 in every SELECT *, not by timelineUUID. A uuid that
   * matches nothing leaves the table as it was but still notifies every query.
   */
  public override fun deleteByParent(uuid: String) {
    driver.execute(-1694968108, """DELETE FROM timelineDoctor WHERE UUID = ?""", 1) {
          bindString(1, uuid)
        }
    notifyQueries(-1694968108) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Hard-deletes all rows whose timelineUUID matches; compare deleteByParent, which matches the
   * UUID column instead.
   */
  public override fun deleteByUuid(timelineUuid: String) {
    // Always compares with '=', so a null timelineUuid matches no row.
    driver.execute(null,
        """DELETE FROM timelineDoctor WHERE timelineUUID = ?""",
        1) {
      bindString(1, timelineUuid)
    }
    notifyQueries(735506170) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Soft delete: the row stays. isDeleted = 1 drops it from findByParent, findByUuid and
   * findByParentAndKey, while getAll, findByKey, findByName and findByGroup still return it.
   * isSynced = 0 makes findByOwner, which ignores isDeleted, report it as unsynced.
   */
  public override fun markDeleted(uuid: String) {
    driver.execute(910958494,
        """UPDATE timelineDoctor SET isSynced = 0, isDeleted = 1 WHERE UUID = ?""", 1) {
          bindString(1, uuid)
        }
    notifyQueries(910958494) {
      database.timelineDoctorQueries.extraQueries +
          database.timelineDoctorQueries.getAllQueries +
          database.timelineDoctorQueries.otherQueries +
          database.timelineDoctorQueries.byUuidQueries +
          database.timelineDoctorQueries.byTimelineUuidQueries +
          database.timelineDoctorQueries.byDoctorUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorUuidQueries +
          database.timelineDoctorQueries.unsyncedQueries +
          database.timelineDoctorQueries.notDeletedByTimelineUuidQueries +
          database.timelineDoctorQueries.notDeletedByDoctorAndTimelineUuidQueries
    }
  }

  /**
   * Built straight from the library Query constructor with fixed SQL and registered under
   * getAllQueries; the lambda runs once per cursor row.
   */
  public override fun getAll(): Query<TimelineDoctor> = Query(-1830986654, getAllQueries, driver,
      "timelineDoctor.sq", "getAll", """SELECT * FROM timelineDoctor""") { cursor ->
    AllRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
        cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
        cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Returns every row whose doctorUUID equals doctorUuid, soft-deleted ones included; findByUuid
   * is the variant that adds isDeleted = 0.
   */
  public override fun findByGroup(doctorUuid: String): Query<TimelineDoctor> =
      ByDoctorUuidQuery(doctorUuid) { cursor ->
    ByDoctorUuidRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
        cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
        cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Returns the rows of one timeline whose isDeleted is 0, so rows removed by markDeleted are left
   * out.
   */
  public override fun findByParent(timelineUuid: String): Query<TimelineDoctor> =
      NotDeletedByTimelineUuidQuery(timelineUuid) { cursor ->
    NotDeletedByTimelineUuidRowMapper(cursor.getString(0)!!, cursor.getString(1),
        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9),
        cursor.getLong(10), cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Returns every row of one timeline, soft-deleted ones included.
   */
  public override fun findByName(timelineUuid: String): Query<TimelineDoctor> =
      ByTimelineUuidQuery(timelineUuid) { cursor ->
    ByTimelineUuidRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
        cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
        cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Looks up by the UUID column and ignores isDeleted, so a row marked deleted is still found.
   */
  public override fun findByKey(uuid: String): Query<TimelineDoctor> = ByUuidQuery(uuid) { cursor ->
    ByUuidRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
        cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
        cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Arguments reach the query constructor in the same order, timeline first and doctor second,
   * which is also the order they are bound.
   */
  public override fun findByParentAndKey(timelineUuid: String, doctorUuid: String): Query<TimelineDoctor>
      = NotDeletedByDoctorAndTimelineUuidQuery(timelineUuid, doctorUuid) { cursor ->
    ByDoctorAndTimelineUuidRowMapper(cursor.getString(0)!!, cursor.getString(1),
        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9),
        cursor.getLong(10), cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Matches doctorUUID, not the UUID column, and skips soft-deleted rows.
   */
  public override fun findByUuid(doctorUuid: String): Query<TimelineDoctor> =
      NotDeletedByDoctorUuidQuery(doctorUuid) { cursor ->
    NotDeletedByDoctorUuidRowMapper(cursor.getString(0)!!, cursor.getString(1),
        cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        cursor.getLong(6), cursor.getLong(7), cursor.getLong(8), cursor.getLong(9),
        cursor.getLong(10), cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Unsynced rows of one timeline, soft-deleted ones included because the SQL has no isDeleted
   * test. Rows touched by updateValue or markDeleted appear here until a later insert or update
   * writes a nonzero isSynced.
   */
  public override fun findByOwner(timelineUuid: String): Query<TimelineDoctor> =
      UnsyncedQuery(timelineUuid) { cursor ->
    UnsyncedRowMapper(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6),
        cursor.getLong(7), cursor.getLong(8), cursor.getLong(9), cursor.getLong(10),
        cursor.getLong(11), cursor.getString(12))
  }

  /**
   * Keeps the key and registers under byUuidQueries; the library calls execute each time the
   * result is fetched or refreshed.
   */
  inner class ByUuidQuery<out T : Any>(
    public val uuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byUuidQueries, mapper) {
    /**
     * The SQL text never varies, so a constant identifier is passed. The test is always '=', with
     * no IS branch for a null uuid.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-798716367, """SELECT * FROM timelineDoctor WHERE UUID = ?""", 1) {
      bindString(1, uuid)
    }

    /**
     * Label naming the .sq file and statement, returned by toString; it plays no part in
     * execution.
     */
    override fun toString(): String = "timelineDoctor.sq:getByUUID"
  }

  inner class ByDoctorUuidQuery<out T : Any>(
    public val doctorUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byDoctorUuidQueries, mapper) {
    /**
     * The SQL uses '=' when doctorUuid is set and 'IS' when it is null, because '= NULL' is never
     * true in SQL, while 'IS NULL' matches rows with no doctor. Since the text varies, no fixed
     * identifier is passed.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM timelineDoctor WHERE doctorUUID ${ if (doctorUuid == null) "IS" else "=" } ?""", 1) {
      bindString(1, doctorUuid)
    }

    override fun toString(): String = "timelineDoctor.sq:getByDoctorUUID"
  }

  inner class ByTimelineUuidQuery<out T : Any>(
    public val timelineUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byTimelineUuidQueries, mapper) {
    /**
     * Same IS/= switch on timelineUuid: null yields 'timelineUUID IS ?' with NULL bound, matching
     * rows that have no timeline.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM timelineDoctor WHERE timelineUUID ${ if (timelineUuid == null) "IS" else "=" } ?""", 1) {
      bindString(1, timelineUuid)
    }

    override fun toString(): String = "timelineDoctor.sq:getByTimelineUUID"
  }

  inner class NotDeletedByDoctorUuidQuery<out T : Any>(
    public val doctorUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(notDeletedByDoctorUuidQueries, mapper) {
    /**
     * isDeleted = 0 drops soft-deleted rows. A NULL isDeleted also fails this test, so those rows
     * are excluded too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM timelineDoctor WHERE doctorUUID ${ if (doctorUuid == null) "IS" else "=" } ? AND isDeleted = 0""",
        1) {
      bindString(1, doctorUuid)
    }

    override fun toString(): String = "timelineDoctor.sq:getNotDeletedByDoctorUUID"
  }

  inner class NotDeletedByTimelineUuidQuery<out T : Any>(
    public val timelineUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(notDeletedByTimelineUuidQueries, mapper) {
    /**
     * Same pattern as the doctor query, keyed on timelineUUID; the SQL text, and with it the lack
     * of a fixed identifier, follows from the null check.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM timelineDoctor WHERE timelineUUID ${ if (timelineUuid == null) "IS" else "=" } ? AND isDeleted = 0""",
        1) {
      bindString(1, timelineUuid)
    }

    override fun toString(): String = "timelineDoctor.sq:getNotDeletedByTimelineUUID"
  }

  inner class NotDeletedByDoctorAndTimelineUuidQuery<out T : Any>(
    public val timelineUuid: String?,
    public val doctorUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(notDeletedByDoctorAndTimelineUuidQueries, mapper) {
    /**
     * Each column gets its own IS/= switch; the doctor test is written the other way round but
     * picks the same way. For example, timelineUuid "t1" with a null doctorUuid gives
     * 'timelineUUID = ? AND doctorUUID IS ? AND isDeleted = 0', returning t1's non-deleted rows
     * that have no doctor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM timelineDoctor WHERE timelineUUID ${ if (timelineUuid == null) "IS" else "=" } ? AND doctorUUID ${ if (doctorUuid != null) "=" else "IS" } ? AND isDeleted = 0""",
        2) {
      // Bind positions follow the SQL text: 1 for timelineUUID, 2 for doctorUUID.
      bindString(1, timelineUuid)
      bindString(2, doctorUuid)
    }

    override fun toString(): String =
        "timelineDoctor.sq:getNotDeletedByDoctorAndTimelineUUID"
  }

  inner class UnsyncedQuery<out T : Any>(
    public val timelineUuid: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(unsyncedQueries, mapper) {
    /**
     * Both conditions must hold, and a NULL isSynced does not count as 0, so such rows never
     * appear here.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        """SELECT * FROM timelineDoctor WHERE isSynced = 0 AND timelineUUID ${ if (timelineUuid == null) "IS" else "=" } ?""",
        1) {
      bindString(1, timelineUuid)
    }

    override fun toString(): String = "timelineDoctor.sq:getUnsyncedTimelineDoctorsByTimlineUuid"
  }

  /**
   * A Function13 whose parameters follow columns 0 to 12 and are handed unchanged to the
   * TimelineDoctor constructor; only uuid is non-null.
   */
  private object AllRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Same field-for-field mapping as AllRowMapper, used by findByGroup. A change to the table's
   * columns has to be made in all eight mappers alike.
   */
  private object ByDoctorUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByName; the mapping is identical to AllRowMapper's.
   */
  private object ByTimelineUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByKey; it maps the same thirteen columns in the same order.
   */
  private object ByUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByParentAndKey; deleted rows are filtered out by that query's SQL, not here.
   */
  private object ByDoctorAndTimelineUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByUuid; the isDeleted filter lives in the SQL, and the mapper copies isDeleted
   * through unchanged.
   */
  private object NotDeletedByDoctorUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByParent; it copies all thirteen columns straight through, the same as the other
   * mappers.
   */
  private object NotDeletedByTimelineUuidRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }

  /**
   * Used by findByOwner; isSynced arrives as read, which for these rows is 0 by the query's own
   * condition.
   */
  private object UnsyncedRowMapper : Function13<String, String?, String?, String?, String?, String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, TimelineDoctor> {
    override fun invoke(uuid: String, timelineUuid: String?, doctorUuid: String?,
        deviceOfOriginSerial: String?, deviceModel: String?, mobileUuid: String?, version: Long?,
        isDeleted: Long?, creationTimestamp: Long?, lastUpdateTimestamp: Long?, isSynced: Long?,
        isPrimary: Long?, related: String?): TimelineDoctor = TimelineDoctor(
      uuid,
      timelineUuid,
      doctorUuid,
      deviceOfOriginSerial,
      deviceModel,
      mobileUuid,
      version,
      isDeleted,
      creationTimestamp,
      lastUpdateTimestamp,
      isSynced,
      isPrimary,
      related
    )
  }
}
