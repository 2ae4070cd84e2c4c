/*
 * Writes and reads questionDb rows, each holding a question with its list UUID, checked flag,
 * optional answer and position in the list. Every write (insert, clearAll, deleteBySessionUuid)
 * runs its statement and then calls notifyQueries with the three query lists of
 * database.symptomCmsDao, so observers registered there re-run. getBySessionUuid forwards to a
 * generic mapper overload. That overload returns a GetByQuestionListUuidQuery, which joins
 * byListUuidQueries when observed and builds its SQL on each execute.
 */
package app.cursor

import app.clinical.QuestionDb
import app.clinical.QuestionDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class QuestionDbQueries(
  val database: AppDatabase,
  val driver: SqlDriver,
) : TransacterImpl(driver),
    QuestionDao {
  val allQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val mutationQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byListUuidQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insert(questionDb: QuestionDb) {
    // Six values are bound in the order UUID, questionListUUID, question, isChecked, answer,
    // orderInList. The table's column order must match, because the reader maps columns by
    // position.
    driver.execute(-1_790_614_924, """INSERT INTO questionDb VALUES (?, ?, ?, ?, ?, ?)""", 6) {
      bindString(1, questionDb.UUID)
      bindString(2, questionDb.questionListUUID)
      bindString(3, questionDb.question)
      bindLong(4, questionDb.isChecked)
      bindString(5, questionDb.answer)
      bindLong(6, questionDb.orderInList)
    }
    notifyQueries(-1_790_614_924, {database.symptomCmsDao.byListUuidQueries + database.symptomCmsDao.allQueries + database.symptomCmsDao.mutationQueries})
  }

  override fun clearAll() {
    // Nothing is bound, so the parameter count is 0, and every row in the table is removed.
    driver.execute(-689_563_045, """DELETE FROM questionDb""", 0)
    notifyQueries(-689_563_045, {database.symptomCmsDao.byListUuidQueries + database.symptomCmsDao.allQueries + database.symptomCmsDao.mutationQueries})
  }

  override fun getBySessionUuid(listUuid: String): Query<QuestionDb> =
      getByQuestionListUuid(listUuid) { uuid, questionListUuid, question, isChecked, answer,
          orderInList ->
        QuestionDb(
          uuid,
          questionListUuid,
          question,
          isChecked,
          answer,
          orderInList
        )
      }

  /**
   * Reads columns by index 0 to 5. UUID, question, isChecked and orderInList carry !! and throw if
   * NULL, while questionListUUID and answer may be null.
   */
  fun <T : Any> getByQuestionListUuid(listUuid: String?, mapper: (
    uuid: String,
    questionListUuid: String?,
    question: String,
    isChecked: Long,
    answer: String?,
    orderInList: Long,
  ) -> T): Query<T> = GetByQuestionListUuidQuery(listUuid) { cursor ->
        mapper(
          cursor.getString(0)!!,
          cursor.getString(1),
          cursor.getString(2)!!,
          cursor.getLong(3)!!,
          cursor.getString(4),
          cursor.getLong(5)!!
        )
      }

  override fun deleteBySessionUuid(listUuid: String) {
    driver.execute(null, "DELETE FROM questionDb WHERE questionListUUID ${if (listUuid == null
        ) "IS" else "="} ?",
        1) {
          bindString(1, listUuid)
        }
    notifyQueries(-1_463_038_500, {database.symptomCmsDao.byListUuidQueries + database.symptomCmsDao.allQueries + database.symptomCmsDao.mutationQueries})
  }

  inner class GetByQuestionListUuidQuery<out T : Any>(
    val listUuid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byListUuidQueries, mapper) {
    /**
     * Rows come back sorted by orderInList ascending, so a list stored with positions 2, 0, 1 is
     * read as 0, 1, 2. A null listUuid switches the operator to IS so that rows without a list
     * match.
     */
    override fun execute(): SqlCursor =
        driver.executeQuery(null,
            """SELECT * FROM questionDb WHERE questionListUUID ${
              if (listUuid == null) "IS" else "="} ? ORDER BY orderInList ASC""",
        1) {
          bindString(1, listUuid)
        }

    override fun toString(): String = "questionDb.sq:getByQuestionListUUID"
  }
}
