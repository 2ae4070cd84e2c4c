/*
 * Implements symptomCms data access on a SQLDelight driver. The two lookup methods return live
 * Query objects whose SQL is built each time they execute, while insert and delete run their
 * statements directly and then notify all four query families so observers re-run. Each Query
 * keeps its listeners in one of the four lists, and notifyQueries reads those lists back through
 * database.symptomCmsQueries. Rows become SymptomCms objects through FiveColumnRowMapper.
 */
package app.cursor

import app.clinical.SymptomCms
import app.clinical.SymptomCmsDao
import java.util.concurrent.CopyOnWriteArrayList

class SymptomCmsQueries(
    val database: AppDatabase,
    val driver: com.squareup.sqldelight.db.SqlDriver
) : SymptomCmsDao, com.squareup.sqldelight.TransacterImpl(driver) {
    /**
     * These are listener lists, one per query family. CopyOnWriteArrayList lets a notification
     * iterate a snapshot while listeners are being added or removed concurrently.
     */
    val selectAllQueries: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()
    val selectByLocalQueries: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()
    val categoryQueries: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()
    val uuidQueries: MutableList<com.squareup.sqldelight.Query<*>> = CopyOnWriteArrayList()

    /**
     * Nothing runs until the returned Query is executed or observed. Both arguments are non-null
     * here, so the generated SQL uses = for each column.
     */
    override fun findByCategoryUuidAndLocal(categoryUuid: String, local: String): com.squareup.sqldelight.Query<SymptomCms> {
        return ByLocalAndCategoryQuery(categoryUuid, local, FiveColumnRowMapper { uuid, local, name, isActive, categoryUuid ->
            SymptomCms(uuid, local, name, isActive, categoryUuid)
        })
    }

    override fun findByUuidAndLocal(local: String, uuid: String): com.squareup.sqldelight.Query<SymptomCms> {
        return ByLocalAndUuidQuery(local, uuid, FiveColumnRowMapper { uuid, local, name, isActive, categoryUuid ->
            SymptomCms(uuid, local, name, isActive, categoryUuid)
        })
    }

    override fun insert(symptomCms: SymptomCms) {
        // The fixed identifier lets the driver cache this prepared statement. Values bind at
        // 1-based indexes in column order, with isActive stored as an integer.
        driver.execute(869153488, "INSERT INTO symptomCms VALUES (?, ?, ?, ?, ?)", 5) {
            bindString(1, symptomCms.uuid)
            bindString(2, symptomCms.local)
            bindString(3, symptomCms.name)
            bindLong(4, symptomCms.isActive)
            bindString(5, symptomCms.categoryUuid)
        }
        // Notify every query that reads from symptomCms.
        notifyQueries(869153488) {
            database.symptomCmsQueries.categoryQueries + database.symptomCmsQueries.selectByLocalQueries +
                database.symptomCmsQueries.uuidQueries + database.symptomCmsQueries.selectAllQueries
        }
    }

    /**
     * Removes every row whose local column equals the argument, which may match several rows or
     * none.
     */
    override fun deleteByUuid(local: String) {
        driver.execute(null, "DELETE FROM symptomCms WHERE local = ?", 1) {
            bindString(1, local)
        }
        // Notify every query that reads from symptomCms.
        notifyQueries(2081553714) {
            database.symptomCmsQueries.categoryQueries + database.symptomCmsQueries.selectByLocalQueries +
                database.symptomCmsQueries.uuidQueries + database.symptomCmsQueries.selectAllQueries
        }
    }

    inner class ByLocalAndCategoryQuery<out T : Any>(
        val categoryUuid: String?,
        val local: String?,
        mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
    ) : com.squareup.sqldelight.Query<T>(categoryQueries, mapper) {
        override fun execute(): com.squareup.sqldelight.db.SqlCursor {
            // SQL's = never matches NULL, so a null argument switches the comparison to IS. For
            // example, categoryUuid null and local "en" yields WHERE categoryUuid IS ? AND local =
            // ?. The null identifier means the driver does not cache this statement, since its
            // text varies.
            return driver.executeQuery(null, buildString {
                append("SELECT * FROM symptomCms WHERE categoryUuid ")
                append(if (categoryUuid == null) "IS" else "=")
                append(" ? AND local ")
                append(
                    if (local != null) "=" else "IS"
                )
                append(" ?")
            }, 2) {
                bindString(1, categoryUuid)
                bindString(2, local)
            }
        }

        override fun toString(): String = "symptomCms.sq:getByLocalAndCategory"
    }

    inner class ByLocalAndUuidQuery<out T : Any>(
        val local: String?,
        val uuid: String?,
        mapper: (com.squareup.sqldelight.db.SqlCursor) -> T
    ) : com.squareup.sqldelight.Query<T>(uuidQueries, mapper) {
        override fun execute(): com.squareup.sqldelight.db.SqlCursor {
            // Uses the same IS/= switch as ByLocalAndCategoryQuery, with local bound first and
            // uuid second to match the order of the placeholders.
            return driver.executeQuery(null, buildString {
                append("SELECT * FROM symptomCms WHERE local ")
                append(if (local == null) "IS" else "=")
                append(" ? AND UUID ")
                append(
                    if (uuid != null) "=" else "IS"
                )
                append(" ?")
            }, 2) {
                bindString(1, local)
                bindString(2, uuid)
            }
        }

        override fun toString(): String = "symptomCms.sq:getByLocalAndUuid"
    }

}
