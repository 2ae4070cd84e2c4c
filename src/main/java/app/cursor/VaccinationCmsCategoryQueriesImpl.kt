/*
 * Reads and writes the vaccinationCmsCategory table through the SQLDelight driver. findByCategory
 * returns a lazy query that filters on the local column and maps its four columns through
 * VaccinationCmsCategoryMapper. insert and deleteByLocal change rows, then notify the single
 * listeners list, which every GetByLocalQuery joins, so open queries re-run after each write.
 */
package app.cursor

import app.clinical.VaccinationCmsCategory
import app.clinical.VaccinationCmsCategoryDao
import java.util.concurrent.CopyOnWriteArrayList

public class VaccinationCmsCategoryQueriesImpl(
  database: AppDatabase,
  public val driver: com.squareup.sqldelight.db.SqlDriver,
) : com.squareup.sqldelight.TransacterImpl(driver), VaccinationCmsCategoryDao {
  /**
   * Shared by every GetByLocalQuery; copy-on-write so notification can iterate while queries
   * register or unregister.
   */
  internal val listeners: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

  /**
   * The locale argument is matched against the local column. Column 0 is read with !!, so a row
   * holding NULL there throws during mapping.
   */
  public override fun findByCategory(locale: String): com.squareup.sqldelight.Query<VaccinationCmsCategory> = GetByLocalQuery(locale) { cursor ->
    VaccinationCmsCategoryMapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  public override fun insert(vaccinationCmsCategory: VaccinationCmsCategory) {
    // The INSERT names no columns, so the binds follow the table's column order.
    driver.execute(null, "INSERT INTO vaccinationCmsCategory VALUES (?, ?, ?, ?)", 4) {
      bindString(1, vaccinationCmsCategory.UUID)
      bindString(2, vaccinationCmsCategory.local)
      bindString(3, vaccinationCmsCategory.name)
      bindLong(4, vaccinationCmsCategory.isActive)
    }
    // Notifies the shared listeners list after the row is written; inside a transaction, this
    // waits until commit.
    notifyQueries(-1_211_730_413, { listeners })
  }

  public override fun deleteByLocal(local: String) {
    // A null statement identifier means the driver does not cache this prepared statement between
    // calls.
    driver.execute(null, "DELETE FROM vaccinationCmsCategory WHERE local = ?", 1) {
      bindString(1, local)
    }
    notifyQueries(-1_211_730_414, { listeners })
  }

  private inner class GetByLocalQuery<out T : Any>(
    private val local: String?,
    mapper: (com.squareup.sqldelight.db.SqlCursor) -> T,
  ) : com.squareup.sqldelight.Query<T>(listeners, mapper) {
    // A null value has to be matched with IS, since "= NULL" never matches.
    override fun execute(): com.squareup.sqldelight.db.SqlCursor = driver.executeQuery(null, """
    |SELECT * FROM vaccinationCmsCategory WHERE local ${ if (local == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      bindString(1, local)
    }

    override fun toString(): String = "vaccinationCmsCategory.sq:getByLocal"
  }

  /**
   * Stateless positional adapter from the four column values to VaccinationCmsCategory; one
   * instance serves every query.
   */
  private object VaccinationCmsCategoryMapper : Function4<String, String?, String?, Long?, VaccinationCmsCategory> {
    override fun invoke(
      uuid: String,
      localeField: String?,
      nameField: String?,
      isActiveField: Long?,
    ): VaccinationCmsCategory = VaccinationCmsCategory(
      uuid,
      localeField,
      nameField,
      isActiveField
    )
  }
}
