/*
 * Implements VaccinationCmsDao over a SqlDriver. Both lookups build their WHERE clause at run
 * time, using IS or = for each argument depending on whether it is null. Each row is then mapped
 * by position into VaccinationCms. Insert and delete run at once and then notify both listener
 * lists, so queries registered there re-execute. The driver receives null identifiers, which asks
 * it for a fresh prepared statement each time instead of a cached one.
 */
package app.cursor

import app.clinical.VaccinationCmsDao
import app.clinical.VaccinationCms
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class VaccinationCmsQueries(
    database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver), VaccinationCmsDao {
    /**
     * Listener list for GetByVaccinationCategoryQuery, reached through findByValues.
     */
    internal val categoryListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Listener list for GetByLocalAndUuidQuery, reached through findByKeys.
     */
    internal val localUuidListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * UUID at column 0 is read without !!, so a row with a NULL UUID maps to a null UUID instead
     * of throwing.
     */
    override fun findByKeys(
        local: String?,
        uuid: String?,
    ): Query<VaccinationCms> = GetByLocalAndUuidQuery(local, uuid) { cursor ->
        VaccinationCms(
            UUID = cursor.getString(0),
            local = cursor.getString(1),
            name = cursor.getString(2),
            isActive = cursor.getLong(3),
            categoryUuid = cursor.getString(4),
        )
    }

    override fun findByValues(
        categoryUuid: String?,
        local: String?,
    ): Query<VaccinationCms> = GetByVaccinationCategoryQuery(categoryUuid, local) { cursor ->
        VaccinationCms(
            UUID = cursor.getString(0),
            local = cursor.getString(1),
            name = cursor.getString(2),
            isActive = cursor.getLong(3),
            categoryUuid = cursor.getString(4),
        )
    }

    /**
     * A plain INSERT with no OR REPLACE, so a row that breaks a unique or primary-key constraint
     * makes the statement fail instead of replacing the row.
     */
    override fun insert(vaccinationCms: VaccinationCms) {
        // The INSERT names no columns, so the binds follow the table's column order.
        driver.execute(null, "INSERT INTO vaccinationCms VALUES (?, ?, ?, ?, ?)", 5) {
            bindString(1, vaccinationCms.UUID)
            bindString(2, vaccinationCms.local)
            bindString(3, vaccinationCms.name)
            bindLong(4, vaccinationCms.isActive)
            bindString(5, vaccinationCms.categoryUuid)
        }
        // Both lists are notified because a new row can match lookups of either kind.
        notifyQueries(1_604_277_521) { categoryListeners + localUuidListeners }
    }

    override fun deleteByLocal(local: String) {
        // The parameter is non-null and compared with =, so rows whose local is NULL are never
        // removed by this method.
        driver.execute(null, "DELETE FROM vaccinationCms WHERE local = ?", 1) {
            bindString(1, local)
        }
        notifyQueries(1_604_277_522) { categoryListeners + localUuidListeners }
    }

    private inner class GetByLocalAndUuidQuery<out T : Any>(
        internal val local: String?,
        internal val uuid: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(localUuidListeners, mapper) {
        override fun execute(): SqlCursor {
            val __local = local
            // A null argument is compared with IS so that NULL columns match
            val query = buildString {
                // Example: local = null and uuid = "u1" builds "SELECT * FROM vaccinationCms WHERE
                // local IS ? AND UUID = ?". Binding null to the IS parameter then matches rows
                // whose local is NULL.
                append("""SELECT * FROM vaccinationCms WHERE local """)
                when(__local){ null -> append("IS ?") else -> append("= ?") }
                append(""" AND UUID """)
                when(uuid){ null -> append("IS ?") else -> append("= ?") }}
            // Parameters are bound in clause order, and a null argument is bound as SQL NULL.
            return driver.executeQuery(null, query, 2) {
                bindString(1, local)
                bindString(2, uuid)
            }
        }

        override fun toString(): String = "vaccinationCms.sq:getByLocalAndUuid"
    }

    private inner class GetByVaccinationCategoryQuery<out T : Any>(
        internal val categoryUuid: String?,
        internal val local: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(categoryListeners, mapper) {
        override fun execute(): SqlCursor {
            val __categoryUuid = categoryUuid
            // A null argument is compared with IS so that NULL columns match
            val query = buildString {
                // Example: categoryUuid = "c1" and local = "en" builds "... WHERE categoryUuid = ?
                // AND local = ?". With categoryUuid = null, the first comparison becomes IS ?.
                append("""SELECT * FROM vaccinationCms WHERE categoryUuid """)
                when(__categoryUuid){ null -> append("IS ?") else -> append("= ?") }
                append(""" AND local """)
                when(local){ null -> append("IS ?") else -> append("= ?") }}
            return driver.executeQuery(null, query, 2) {
                bindString(1, categoryUuid)
                bindString(2, local)
            }
        }

        override fun toString(): String = "vaccinationCms.sq:getByVaccinationCategory"
    }
}
