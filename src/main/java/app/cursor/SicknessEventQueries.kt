/*
 * Runs the reads and writes for the sicknessEvent table through a SqlDriver and turns each result
 * row into a SicknessEvent by column position. Reads return lazy Query objects: each inner query
 * class builds its SQL only when execute() runs, and it belongs to one of the listener lists
 * declared below so that its observers can be re-run. Writes run their statement first and then
 * call notifyQueries with all eight lists, so every registered query is told about the change. The
 * mappers read columns 0–9 in the same order that insert and update bind their ten placeholders,
 * because the INSERT names no columns.
 */
package app.cursor

import app.clinical.SicknessEvent
import app.clinical.SicknessEventDao
import database.ResultCursor
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * TransacterImpl supplies transactions and notifyQueries; database is used to reach the listener
 * lists when a write notifies.
 */
public class SicknessEventQueries(
  internal val database: AppDatabase,
  internal val driver: SqlDriver
) : SicknessEventDao, TransacterImpl(driver) {
  /**
   * Returns every non-deleted row of the timeline whose own range strictly encloses the given one:
   * for an event stored as 100–200, arguments 120 and 180 match, while 90 and 180 do not. Column 0
   * is forced non-null with !!, so a row with a null first column throws while it is being mapped.
   */
  public override fun findBetween(timelineUUID: String?, startTimestamp: Long?, endTimestamp: Long?): Query<SicknessEvent> = ListOfEventsContainingTimestampQuery(timelineUUID, startTimestamp,
      endTimestamp) { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Selects only rows with isSynced = 0, and the Query joins unsyncedQueries, so it re-runs after
   * any write below.
   */
  public override fun observeAll(): Query<SicknessEvent> = Query(502159661, unsyncedQueries,
      driver, "sicknessEvent.sq", "getUnsyncedSicknessEvents",
      "SELECT * FROM sicknessEvent WHERE isSynced = 0") { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Picks the single non-deleted row of the timeline with the largest endTimestamp: with rows
   * ending at 300 and 500, only the 500 row comes back.
   */
  public override fun observeByLocalFile(timelineUUID: kotlin.String?): Query<SicknessEvent> =
      MostRecentByTimelineQuery(timelineUUID) { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Uses the same conditions as findBetween but adds LIMIT 1, so it yields at most one row; which
   * one is chosen when several match is not fixed by any ORDER BY.
   */
  public override fun findUnsyncedBetween(timelineUUID: String?, startTimestamp: Long?, endTimestamp: Long?): Query<SicknessEvent> = EventContainingTimestampQuery(timelineUUID, startTimestamp,
      endTimestamp) { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Matches UUID exactly and takes a non-null uuid, so the plain = comparison always has a value
   * to compare.
   */
  public override fun observeByUuid(uuid: String): Query<SicknessEvent> =
      ByUUIDQuery(uuid) { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  /**
   * Hides rows flagged isDeleted, returning all other rows of the timeline in no stated order.
   */
  public override fun observeByTimelineUuid(timelineUUID: String?): Query<SicknessEvent> =
      NotDeletedByTimelineQuery(timelineUUID) { cursor ->
    SicknessEvent(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)
    )
  }

  public override fun insert(createdEvent: SicknessEvent) {
    // INSERT OR REPLACE makes this the same statement as update, so calling insert for an existing
    // key overwrites that row if the table declares the key unique. The ten binds follow the
    // column order that the mappers read back.
    driver.execute(1137132435,
        """INSERT OR REPLACE INTO sicknessEvent VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 10) {
          bindString(1, createdEvent.uuid)
          bindString(2, createdEvent.description)
          bindString(3, createdEvent.timelineUuid)
          bindLong(4, createdEvent.startTimestamp)
          bindLong(5, createdEvent.endTimestamp)
          bindLong(6, createdEvent.version)
          bindLong(7, createdEvent.lastUpdateTimestamp)
          bindLong(8, createdEvent.isSynced)
          bindLong(9, createdEvent.isDeleted)
          bindLong(10, createdEvent.isInCloud)
        }
    // Notification comes after execute so that re-run queries see the new row. Inside a
    // transaction, TransacterImpl holds notifications until commit.
    notifyQueries(1137132435) {
      database.sicknessEventQueries.notDeletedQueries +
          database.sicknessEventQueries.mostRecentQueries +
          database.sicknessEventQueries.byUuidQueries +
          database.sicknessEventQueries.unsyncedQueries +
          database.sicknessEventQueries.allEventsQueries +
          database.sicknessEventQueries.containingTimestampQueries +
          database.sicknessEventQueries.listOfEventsQueries +
          database.sicknessEventQueries.deletedEventQueries
    }
  }

  public override fun update(existingEvent: SicknessEvent) {
    // Writes the whole row whether or not it already exists, so every field of existingEvent,
    // including the isSynced and isDeleted flags, replaces what was stored.
    driver.execute(792186243, """INSERT OR REPLACE INTO sicknessEvent VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        10) {
          bindString(1, existingEvent.uuid)
          bindString(2, existingEvent.description)
          bindString(3, existingEvent.timelineUuid)
          bindLong(4, existingEvent.startTimestamp)
          bindLong(5, existingEvent.endTimestamp)
          bindLong(6, existingEvent.version)
          bindLong(7, existingEvent.lastUpdateTimestamp)
          bindLong(8, existingEvent.isSynced)
          bindLong(9, existingEvent.isDeleted)
          bindLong(10, existingEvent.isInCloud)
        }
    notifyQueries(792186243) {
      database.sicknessEventQueries.notDeletedQueries +
          database.sicknessEventQueries.mostRecentQueries +
          database.sicknessEventQueries.byUuidQueries +
          database.sicknessEventQueries.unsyncedQueries +
          database.sicknessEventQueries.allEventsQueries +
          database.sicknessEventQueries.containingTimestampQueries +
          database.sicknessEventQueries.listOfEventsQueries +
          database.sicknessEventQueries.deletedEventQueries
    }
  }

  public override fun deleteByTimelineUuid(timelineUUID: String?) {
    // Removes rows outright instead of setting isDeleted. Because the SQL uses = rather than IS, a
    // null timelineUUID matches no row and nothing is deleted.
    driver.execute(null, """DELETE FROM sicknessEvent WHERE timelineUUID = ?""",
        1) {
          bindString(1, timelineUUID)
        }
    notifyQueries(1515854861) {
      database.sicknessEventQueries.notDeletedQueries +
          database.sicknessEventQueries.mostRecentQueries +
          database.sicknessEventQueries.byUuidQueries +
          database.sicknessEventQueries.unsyncedQueries +
          database.sicknessEventQueries.allEventsQueries +
          database.sicknessEventQueries.containingTimestampQueries +
          database.sicknessEventQueries.listOfEventsQueries +
          database.sicknessEventQueries.deletedEventQueries
    }
  }

  public override fun deleteByUuid(uuid: String?) {
    // As in deleteByTimelineUuid, a null uuid compares with = and deletes nothing.
    driver.execute(913016167, """DELETE FROM sicknessEvent WHERE UUID = ?""", 1) {
          bindString(1, uuid)
        }
    notifyQueries(913016167) {
      database.sicknessEventQueries.notDeletedQueries +
          database.sicknessEventQueries.mostRecentQueries +
          database.sicknessEventQueries.byUuidQueries +
          database.sicknessEventQueries.unsyncedQueries +
          database.sicknessEventQueries.allEventsQueries +
          database.sicknessEventQueries.containingTimestampQueries +
          database.sicknessEventQueries.listOfEventsQueries +
          database.sicknessEventQueries.deletedEventQueries
    }
  }

  public override fun clear() {
    // Deletes every row and binds no parameters, then notifies all lists so that open observers
    // re-run and come back empty.
    driver.execute(-799104788, """DELETE FROM sicknessEvent""", 0)
    notifyQueries(-799104788) {
      database.sicknessEventQueries.notDeletedQueries +
          database.sicknessEventQueries.mostRecentQueries +
          database.sicknessEventQueries.byUuidQueries +
          database.sicknessEventQueries.unsyncedQueries +
          database.sicknessEventQueries.allEventsQueries +
          database.sicknessEventQueries.containingTimestampQueries +
          database.sicknessEventQueries.listOfEventsQueries +
          database.sicknessEventQueries.deletedEventQueries
    }
  }

  /**
   * Each list holds the Query objects observed for one kind of read; a Query takes its list in its
   * constructor, and notifyQueries walks the lists after writes. A copy-on-write list lets a
   * notification iterate while other threads add or remove queries.
   */
  internal val allEventsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val byUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val deletedEventQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val notDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val unsyncedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val mostRecentQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val containingTimestampQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val listOfEventsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  private inner class NotDeletedByTimelineQuery<out RESULT : Any>(
    public val timelineUUID: kotlin.String?,
    mapper: (ResultCursor) -> RESULT
  ) : Query<RESULT>(notDeletedQueries, mapper) {
    // The SQL text changes with nullness: for a null timelineUUID it reads "timelineUUID IS ?",
    // which matches rows whose timeline is NULL, whereas "= NULL" would match nothing. Because
    // there are two texts, no statement identifier is passed.
    public override fun execute(): ResultCursor = driver.executeQuery(null,
        """SELECT * FROM sicknessEvent WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0""",
        1) {
          bindString(1, timelineUUID)
        }

    public override fun toString(): kotlin.String = "sicknessEvent.sq:getNotDeletedByTimelineUUID"
  }

  private inner class MostRecentByTimelineQuery<out RESULT : Any>(
    public val timelineUUID: kotlin.String?,
    mapper: (ResultCursor) -> RESULT
  ) : Query<RESULT>(mostRecentQueries, mapper) {
    /**
     * Sorting by endTimestamp descending with LIMIT 1 keeps only the latest-ending event; ties
     * have no defined winner.
     */
    public override fun execute(): ResultCursor = driver.executeQuery(null,
        """SELECT * FROM sicknessEvent WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND isDeleted = 0 ORDER BY endTimestamp DESC LIMIT 1""",
        1) {
          bindString(1, timelineUUID)
        }

    public override fun toString(): kotlin.String = "sicknessEvent.sq:getMostRecentSicknessEventByTimeline"
  }

  private inner class ListOfEventsContainingTimestampQuery<out RESULT : Any>(
    public val timelineUUID: kotlin.String?,
    public val startTimestamp: kotlin.Long?,
    public val endTimestamp: kotlin.Long?,
    mapper: (ResultCursor) -> RESULT
  ) : Query<RESULT>(listOfEventsQueries, mapper) {
    /**
     * Parameter 2 bounds the row's start from above and parameter 3 bounds its end from below. If
     * either timestamp is null, the comparison with NULL is never true and the query returns no
     * rows.
     */
    public override fun execute(): ResultCursor = driver.executeQuery(null,
        """SELECT * FROM sicknessEvent WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND startTimestamp < ? AND endTimestamp > ? AND isDeleted = 0""",
        3) {
          bindString(1, timelineUUID)
          bindLong(2, startTimestamp)
          bindLong(3, endTimestamp)
        }

    public override fun toString(): kotlin.String = "sicknessEvent.sq:getListOfEventsContainingTimestamp"
  }

  private inner class EventContainingTimestampQuery<out RESULT : Any>(
    public val timelineUUID: kotlin.String?,
    public val startTimestamp: kotlin.Long?,
    public val endTimestamp: kotlin.Long?,
    mapper: (ResultCursor) -> RESULT
  ) : Query<RESULT>(containingTimestampQueries, mapper) {
    /**
     * Same SQL and null handling as ListOfEventsContainingTimestampQuery, cut to one row by LIMIT
     * 1.
     */
    public override fun execute(): ResultCursor = driver.executeQuery(null,
        """SELECT * FROM sicknessEvent WHERE timelineUUID ${ if (timelineUUID == null) "IS" else "=" } ? AND startTimestamp < ? AND endTimestamp > ? AND isDeleted = 0 LIMIT 1""",
        3) {
          bindString(1, timelineUUID)
          bindLong(2, startTimestamp)
          bindLong(3, endTimestamp)
        }

    public override fun toString(): kotlin.String = "sicknessEvent.sq:getEventContainingTimestamp"
  }

  private inner class ByUUIDQuery<out RESULT : Any>(
    public val uuid: kotlin.String,
    mapper: (ResultCursor) -> RESULT
  ) : Query<RESULT>(byUuidQueries, mapper) {
    /**
     * Unlike the queries above, the SQL text never varies, so a fixed identifier is passed.
     */
    public override fun execute(): ResultCursor = driver.executeQuery(-119299970, """SELECT * FROM sicknessEvent WHERE UUID = ?""",
        1) {
          bindString(1, uuid)
        }

    public override fun toString(): kotlin.String = "sicknessEvent.sq:getByUUID"
  }
}
