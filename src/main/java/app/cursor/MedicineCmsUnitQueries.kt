/*
 * Stores and reads medicineCmsUnit rows through a SQLDelight driver. Each row of uuid, local, name
 * and isActive becomes a MedicineCmsUnit or any type the caller builds. Reads return live Query
 * objects, which add themselves to byLocalQueries or byLocalAndUuidQueries once observed. Writes
 * run their statement and then call notifyQueries with the query lists of database.medicationDao,
 * so listeners held there re-run. Each DAO getter forwards to a generic mapper overload, which
 * wraps an inner query class that builds its SQL on every execute.
 */
package app.cursor

import app.clinical.MedicineCmsUnit
import app.clinical.MedicineCmsUnitDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class MedicineCmsUnitQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), MedicineCmsUnitDao {
  /**
   * Listener list handed to notifyQueries; a CopyOnWriteArrayList lets queries add or remove
   * themselves while a notification is iterating over it.
   */
  val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byLocalQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byLocalAndUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insert(note: MedicineCmsUnit) {
    // Four values are bound in column order, so the table must declare uuid, local, name, isActive
    // in that order; the same numeric identifier is also given to notifyQueries below.
    driver.execute(1_467_841_041, """INSERT INTO medicineCmsUnit VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, note.uuid)
      bindString(2, note.local)
      bindString(3, note.name)
      bindLong(4, note.isActive)
    }
    notifyQueries(1_467_841_041, {database.medicationDao.byLocalAndUuidQueries + database.medicationDao.byLocalQueries + database.medicationDao.allQueries})
  }

  override fun deleteByUuid(local: String) {
    // Removes every row whose local equals the argument, not one uuid. A null identifier means the
    // driver does not cache this statement.
    driver.execute(null, "DELETE FROM medicineCmsUnit WHERE local = ?", 1) {
      bindString(1, local)
    }
    notifyQueries(1_874_477_777, {database.medicationDao.byLocalAndUuidQueries + database.medicationDao.byLocalQueries + database.medicationDao.allQueries})
  }

  override fun getByUuid(local: String): Query<MedicineCmsUnit> = getByUuid(local) { uuid, local_, name, isActive ->
    MedicineCmsUnit(
      uuid,
      local_,
      name,
      isActive
    )
  }

  /**
   * Maps columns by position 0 to 3. The !! on uuid, name and isActive throws NullPointerException
   * if that column is NULL, while local may be null.
   */
  fun <T : Any> getByUuid(local: String?, mapper: (
    uuid: String,
    local: String?,
    name: String,
    isActive: Long,
  ) -> T): Query<T> = GetByLocalQuery(local) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3)!!
    )
  }

  override fun getByUuidAndLocal(local: String, uuid: String?): Query<MedicineCmsUnit> = getByUuidAndLocal(
      local, uuid) { uuid_, local_, name, isActive ->
        MedicineCmsUnit(
          uuid_,
          local_,
          name,
          isActive
        )
      }

  fun <T : Any> getByUuidAndLocal(
    local: String?,
    uuid: String?,
    mapper: (
    uuid: String,
    local: String?,
    name: String,
    isActive: Long,
  ) -> T
  ) : Query<T> = GetByLocalAndUuidQuery(local, uuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getLong(3)!!
    )
  }

  inner class GetByLocalQuery<out T : Any>(
    val local: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byLocalQueries, mapper) {
    // A null value can only be matched with IS, not with =
    override fun execute(): SqlCursor = driver.executeQuery(null,
        "SELECT * FROM medicineCmsUnit WHERE local ${ if (local == null) "IS" else "=" } ?", 1) {
          // Example: local = "en" builds WHERE local = ? with "en" bound, and returns only rows
          // with that exact local.
          bindString(1, local)
        }

    override fun toString(): String = "medicineCmsUnit.sq:getByLocal"
  }

  inner class GetByLocalAndUuidQuery<out T : Any>(
    val local: String?,
    val uuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byLocalAndUuidQueries, mapper) {
    /**
     * The operator is chosen for each column separately. For example, local = "en" and uuid = null
     * gives WHERE local = ? AND UUID IS ?, which matches rows with that local and a NULL UUID.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        "SELECT * FROM medicineCmsUnit WHERE local ${ if (local == null) "IS" else "=" } ? AND UUID ${ if (uuid != null) "=" else "IS" } ?",
        2) {
        bindString(1, local)
        bindString(2, uuid)
    }

    override fun toString(): String = "medicineCmsUnit.sq:getByLocalAndUuid"
  }
}
