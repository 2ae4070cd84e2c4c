package app.cursor

import app.clinical.VaccinationCmsCategory
import app.clinical.VaccinationCmsCategoryDao
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every query built here shares the one listeners list below.
 */
public class VaccinationCmsCategoryQueriesImpl(
  database: AppDatabase,
  public val driver: oj.c_2,
) : mj.f_2(driver), VaccinationCmsCategoryDao {
  /**
   * Copy-on-write, so iterating the list sees a snapshot even while another thread adds or removes
   * entries.
   */
  internal val listeners: MutableList<mj.b_2<*>> = CopyOnWriteArrayList()

  /**
   * A null locale selects rows whose local column is NULL, not every row. A NULL in column 0 makes
   * the !! throw.
   */
  public override fun findByCategory(locale: String?): mj.b_2<VaccinationCmsCategory> = GetByLocalQuery(locale) { cursor ->
    VaccinationCmsCategoryMapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3)
    )
  }

  private inner class GetByLocalQuery<out T : Any>(
    private val local: String?,
    mapper: (oj.b_2) -> T,
  ) : mj.b_2<T>(listeners, mapper) {
    // A null value has to be matched with IS, since "= NULL" never matches.
    override fun a(): oj.b_2 = driver.j0(null, """
    |SELECT * FROM vaccinationCmsCategory WHERE local ${ if (local == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      bindString(1, local)
    }

    override fun toString(): String = "vaccinationCmsCategory.sq:getByLocal"
  }

  /**
   * Arguments pass straight through in column order.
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
