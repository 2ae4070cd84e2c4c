/*
 * Inserts, deletes and looks up symptomCmsCategory rows of uuid, local, name and isActive. Writes
 * run their statement and then call notifyQueries with the query lists of
 * database.vaccinationCmsDao. findByUuid filters on local, not uuid, and returns a
 * GetByLocalCategoryQuery that adds itself to byLocalQueries when observed.
 */
package app.cursor

import app.clinical.SymptomCmsCategory
import app.clinical.SymptomCmsCategoryDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class SymptomCmsCategoryQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver), SymptomCmsCategoryDao {
  val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byLocalQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val mutationQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insert(symptomCmsCategory: SymptomCmsCategory) {
    // The column order uuid, local, name, isActive must match the table, because findByUuid reads
    // the results back by position.
    driver.execute(-1_940_843_154, """INSERT INTO symptomCmsCategory VALUES (?, ?, ?, ?)""", 4) {
      bindString(1, symptomCmsCategory.uuid)
      bindString(2, symptomCmsCategory.local)
      bindString(3, symptomCmsCategory.name)
      bindLong(4, symptomCmsCategory.isActive)
    }
    notifyQueries(-1_940_843_154, {database.vaccinationCmsDao.allQueries + database.vaccinationCmsDao.mutationQueries + database.vaccinationCmsDao.byLocalQueries})
  }

  override fun deleteByUuid(local: String) {
    // Removes all rows that share this local; a null statement identifier leaves the statement
    // uncached by the driver.
    driver.execute(null, "DELETE FROM symptomCmsCategory WHERE local = ?", 1) {
      bindString(1, local)
    }
    notifyQueries(-897_608_492, {database.vaccinationCmsDao.allQueries + database.vaccinationCmsDao.mutationQueries + database.vaccinationCmsDao.byLocalQueries})
  }

  override fun findByUuid(local: String): Query<SymptomCmsCategory> = findByUuid(local) { uuid, local_, name, isActive ->
    SymptomCmsCategory(
      uuid,
      local_,
      name,
      isActive
    )
  }

  /**
   * Unlike the medicine mapper, name is read without !!, so a NULL name reaches the mapper as
   * null. uuid and isActive still throw if NULL.
   */
  fun <T : Any> findByUuid(local: String?, mapper: (
    uuid: String,
    local: String?,
    name: String?,
    isActive: Long,
  ) -> T): Query<T> = GetByLocalCategoryQuery(local) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)!!
    )
  }

  inner class GetByLocalCategoryQuery<out T : Any>(
    val local: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byLocalQueries, mapper) {
    /**
     * With local = null the SQL becomes WHERE local IS ? and returns rows whose local is NULL; any
     * other value uses = ? and matches that exact value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null,
        "SELECT * FROM symptomCmsCategory WHERE local ${ if (local == null) "IS" else "=" } ?", 1)
        {
          bindString(1, local)
        }

    override fun toString(): String = "symptomCmsCategory.sq:getByLocal"
  }
}
