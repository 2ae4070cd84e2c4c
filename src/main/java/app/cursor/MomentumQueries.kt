/*
 * Implements MomentumDao on the momentum table with SQLDelight. Each write runs one statement
 * through the driver and then calls notifyQueries. Each read returns a Query whose execute builds
 * and binds its SQL every time it runs. Each query kind registers its listeners in one of the
 * CopyOnWriteArrayList fields, which Query uses to re-run results after a notify. Every write
 * notifies the same six lists, taken from database.mediaFileDao. The inner query classes build IN
 * lists and IS/= comparisons at execute time, which is why they pass a null identifier instead of
 * a cached statement id.
 */
package app.cursor

import app.clinical.Momentum
import app.clinical.MomentumDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("ClassName")
class MomentumQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), MomentumDao {
  /**
   * There is one listener list per query kind; copy-on-write lets listeners be added or removed
   * while a notify iterates a snapshot.
   */
  val allMomentumsQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val dashboardListQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val timelineListQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byTypeNameQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val otherQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val allForTimelineQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * The given strings are bound into DashboardListQuery's type IN list, so they are compared with
   * the type column. Only active rows with a null timelineUuid are returned, at most five.
   */
  override fun getByUuids(uuids: Collection<String>): Query<Momentum> =
      DashboardListQuery(uuids) { cursor ->
    Momentum(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7)
    )
  }


  override fun delete(uuid: String): Unit {
      // Removes the row whose UUID equals uuid; a uuid with no match deletes nothing but still
      // triggers the notify below.
      driver.execute(1379467660, """DELETE FROM momentum WHERE UUID = ?""", 1) {
        bindString(1, uuid)
      }
    // Listeners are re-run only after the delete has executed, so they observe the new table
    // state.
    notifyQueries(1379467660) { database.let { 
        it.mediaFileDao.dashboardListQueries + it.mediaFileDao.timelineListQueries + it.mediaFileDao.allForTimelineQueries + it.mediaFileDao.allMomentumsQueries + it.mediaFileDao.byTypeNameQueries + it.mediaFileDao.otherQueries
}
     }
  }

  /**
   * doctorUuid is compared with the type column through ByTypeNameQuery, with results ordered by
   * creationTimestamp ascending.
   */
  override fun getByDoctorUuid(doctorUuid: String): Query<Momentum> =
      ByTypeNameQuery(doctorUuid) { cursor ->
    Momentum(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7)
    )
  }


  override fun deleteAll(): Unit {
      // The statement has no placeholders, so it takes zero parameters and a null binder; it
      // removes every row.
      driver.execute(954738439, """DELETE FROM momentum""", 0, null)
    notifyQueries(954738439) { database.let { 
        it.mediaFileDao.dashboardListQueries + it.mediaFileDao.timelineListQueries + it.mediaFileDao.allForTimelineQueries + it.mediaFileDao.allMomentumsQueries + it.mediaFileDao.byTypeNameQueries + it.mediaFileDao.otherQueries
}
     }
  }

  /**
   * Through TimelineListQuery, this matches rows whose type is in uuids and whose timelineUuid
   * equals doctorUuid. Results are active rows only, the top five by priorityScore.
   */
  override fun getByUuidsAndDoctorUuid(uuids: Collection<String>, doctorUuid: String):
      Query<Momentum> = TimelineListQuery(uuids, doctorUuid) { cursor ->
    Momentum(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7)
    )
  }


  /**
   * Unlike the other reads, this uses a plain Query with a fixed identifier, because its SQL never
   * changes. Its mapping is positional, so it relies on the table's column order matching the
   * Momentum arguments.
   */
  override fun getAll(): Query<Momentum> = Query(-456532742, allMomentumsQueries, driver, "momentum.sq",
      "getAll", "SELECT * FROM momentum") { cursor ->
    Momentum(
      uuid = cursor.getString(0)!!,
      type = cursor.getString(1),
      priorityScore = cursor.getLong(2),
      creationTimestamp = cursor.getLong(3),
      isActive = cursor.getLong(4),
      dismissTimestamp = cursor.getLong(5),
      timelineUuid = cursor.getString(6),
      dataJson = cursor.getString(7)
    )
  }


  /**
   * Binds the eight fields in the table's column order; VALUES names no columns, so this order
   * must follow the schema.
   */
  override fun insert(Momentum: Momentum): Unit {
    driver.execute(-390957752,
        """INSERT INTO momentum VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
      bindString(1, Momentum.uuid)
      bindString(2, Momentum.type)
      bindLong(3, Momentum.priorityScore)
      bindLong(4, Momentum.creationTimestamp)
      bindLong(5, Momentum.isActive)
      bindLong(6, Momentum.dismissTimestamp)
      bindString(7, Momentum.timelineUuid)
      bindString(8, Momentum.dataJson)
    }
    notifyQueries(-390957752) { database.let { 
        it.mediaFileDao.dashboardListQueries + it.mediaFileDao.timelineListQueries + it.mediaFileDao.allForTimelineQueries + it.mediaFileDao.allMomentumsQueries + it.mediaFileDao.byTypeNameQueries + it.mediaFileDao.otherQueries
}
     }
  }

  /**
   * INSERT OR REPLACE makes this an upsert: a row that conflicts on a unique key is deleted and
   * replaced whole, and otherwise a new row is inserted.
   */
  override fun update(Momentum: Momentum): Unit {
      driver.execute(-46011560, """INSERT OR REPLACE INTO momentum VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
      bindString(1, Momentum.uuid)
      bindString(2, Momentum.type)
      bindLong(3, Momentum.priorityScore)
      bindLong(4, Momentum.creationTimestamp)
      bindLong(5, Momentum.isActive)
      bindLong(6, Momentum.dismissTimestamp)
      bindString(7, Momentum.timelineUuid)
      bindString(8, Momentum.dataJson)
    }
    notifyQueries(-46011560) { database.let { 
        it.mediaFileDao.dashboardListQueries + it.mediaFileDao.timelineListQueries + it.mediaFileDao.allForTimelineQueries + it.mediaFileDao.allMomentumsQueries + it.mediaFileDao.byTypeNameQueries + it.mediaFileDao.otherQueries
}
     }
  }

  /**
   * uuid is matched against the timelineUuid column through AllForTimelineQuery, so this can
   * return many rows, or an empty result.
   */
  override fun getByUuid(uuid: String): Query<Momentum> = AllForTimelineQuery(uuid) { cursor ->
    Momentum(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getString(6),
        cursor.getString(7)
    )
  }


  /**
   * Registers in dashboardListQueries, and its SQL is rebuilt on every execute so the IN list has
   * one placeholder per type name.
   */
  inner class DashboardListQuery<out T : Any>(
    val typeNames: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(dashboardListQueries, mapper) {
    override fun execute(): SqlCursor {
      // createArguments gives the parenthesised placeholder list; for example, three names yield
      // three ? marks, bound at indexes 1 to 3.
      val typeInPlaceholders = createArguments(typeNames.size)
      val driver: SqlDriver = driver

      return driver.executeQuery(identifier = null,
          sql =
          """SELECT * FROM momentum WHERE type IN $typeInPlaceholders AND isActive = 1 AND timelineUuid IS NULL ORDER BY priorityScore DESC LIMIT 5""",
          parameters = typeNames.size) {
        // SQL parameters are 1-based, hence index + 1.
        typeNames.forEachIndexed { index, typeName ->
          bindString(index + 1, typeName)
        }
      }
    }

    override fun toString(): String = "momentum.sq:getDashboardList"
  }

  inner class TimelineListQuery<out T : Any>(
    val typeNames: Collection<String>,
    val timelineUuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(timelineListQueries, mapper) {
    override fun execute(): SqlCursor {
      val typeInPlaceholders = createArguments(typeNames.size)
      val driver: SqlDriver = driver

      // A null timelineUuid switches the comparison to IS ?, because = NULL never matches in SQL;
      // binding null to IS ? selects rows with no timeline.
      return driver.executeQuery(identifier = null,
          sql =
          """SELECT * FROM momentum WHERE type IN $typeInPlaceholders AND timelineUuid ${ if (timelineUuid == null) "IS" else "=" } ? AND isActive = 1 ORDER BY priorityScore DESC LIMIT 5""",
          parameters = typeNames.size + 1) {
        typeNames.forEachIndexed { index, typeName ->
          bindString(index + 1, typeName)
        }
        // The timeline parameter comes after the type names, so two types bind at 1 and 2 and the
        // timeline at 3.
        bindString(typeNames.size + 1, timelineUuid)
      }
    }

    override fun toString(): String = "momentum.sq:getTimelineList"
  }

  /**
   * Uses the same IS/= switch for a single nullable type, returning the oldest creationTimestamp
   * first.
   */
  inner class ByTypeNameQuery<out T : Any>(
    val typeName: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byTypeNameQueries, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(identifier = null,
        sql =
        """SELECT * FROM momentum WHERE type ${ if (typeName == null) "IS" else "=" } ? ORDER BY creationTimestamp""",
        parameters = 1) {
      bindString(1, typeName)
    }

    override fun toString(): String = "momentum.sq:getByTypeName"
  }

  inner class AllForTimelineQuery<out T : Any>(
    val timelineUuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(allForTimelineQueries, mapper) {
    /**
     * Returns every row for the timeline, active or not, in no set order; a null timelineUuid
     * selects rows without a timeline.
     */
    override fun execute(): SqlCursor = driver.executeQuery(identifier = null,
        sql =
        """SELECT * FROM momentum WHERE timelineUuid ${ if (timelineUuid == null) "IS" else "=" } ?""",
        parameters = 1) {
      bindString(1, timelineUuid)
    }

    override fun toString(): String = "momentum.sq:getAllMomentumsForTimeline"
  }
}
