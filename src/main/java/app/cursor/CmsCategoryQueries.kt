/*
 * Reads, inserts and deletes medicineCmsCategory rows through the SQL driver, with transaction
 * support inherited from TransacterImpl. Lookups return a ByLocalQuery, which runs its SELECT only
 * when execute is called and maps each row through RowMapper42 and CategoryRowFactory. Each write
 * runs one statement and then calls notifyQueries with a supplier that concatenates the three
 * listener lists held by database.reminderDao. The queries registered in those lists can then
 * re-run.
 */
package app.cursor

import app.clinical.MedicineCmsCategory
import app.clinical.MedicineCmsCategoryDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class CmsCategoryQueries(
  private val database: AppDatabase,
  private val driver: SqlDriver
) : TransacterImpl(driver), MedicineCmsCategoryDao {
  /**
   * CopyOnWriteArrayList allows listeners to be added or removed while another thread is iterating
   * these lists during notification.
   */
  val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
  val listeners: MutableList<Query<*>> = CopyOnWriteArrayList()
  val extraListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun findByUuid(uuid: String): Query<MedicineCmsCategory> = ByLocalQuery(uuid,
      RowMapper42(CategoryRowFactory
    )
  )

  override fun insert(category: MedicineCmsCategory) {
    // VALUES is positional, so the four binds must follow the table's column order: uuid, local,
    // name, isActive.
    driver.execute(-1636365813, """
    |INSERT INTO medicineCmsCategory VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindString(1, category.uuid)
      bindString(2, category.local)
      bindString(3, category.name)
      bindLong(4, category.isActive)
    }
    notifyQueries(-1636365813) {
      database.reminderDao.allListeners + database.reminderDao.listeners +
          database.reminderDao.extraListeners
    }
  }

  override fun deleteByUuid(uuid: String) {
    driver.execute(null, """DELETE FROM medicineCmsCategory WHERE local = ?""", 1) {
      bindString(1, uuid)
    }
    notifyQueries(1217897879) {
      database.reminderDao.allListeners + database.reminderDao.listeners +
          database.reminderDao.extraListeners
    }
  }

  private inner class ByLocalQuery<out T : Any>(val local: String?, mapper: (SqlCursor) -> T) :
      Query<T>(listeners, mapper) {
    // A NULL local has to be matched with IS instead of =
    override fun execute() = driver.executeQuery(null, """
    |SELECT * FROM medicineCmsCategory WHERE local ${ if (local == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      // For example, with local "cat-1" the SQL becomes "WHERE local = ?" and "cat-1" is bound as
      // its parameter.
      bindString(1, local)
    }

    override fun toString(): String = "medicineCmsCategory.sq:getByLocal"
  }
}
