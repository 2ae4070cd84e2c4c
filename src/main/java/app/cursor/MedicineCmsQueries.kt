/*
 * Reads, inserts and deletes rows of the medicineCms table through a SqlDriver and maps each
 * result row into a MedicineCms. Each query class holds its parameters, builds its SELECT when
 * executed and registers with its own listener list. Writes run their statement and then call
 * notifyQueries with listener lists gathered from database.questionDao, so registered queries can
 * re-run.
 */
package app.cursor

import app.clinical.MedicineCms
import app.clinical.MedicineCmsDao
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Extending TransacterImpl with the same driver supplies notifyQueries and transaction support to
 * the write methods.
 */
class MedicineCmsQueries(
    private val database: AppDatabase,
    private val driver: SqlDriver
) : TransacterImpl(driver), MedicineCmsDao {
    /**
     * Matches the argument against the local column, and reads columns by position, 0 to 4. A NULL
     * in any column throws at the !! assertion.
     */
    override fun findByUuid(local: String): Query<MedicineCms> = LocalQuery(local) { cursor ->
        MedicineCms(
            uuid = cursor.getString(0)!!,
            local = cursor.getString(1)!!,
            name = cursor.getString(2)!!,
            isActive = cursor.getLong(3)!!,
            categoryUuid = cursor.getString(4)!!,

        )
    }

    /**
     * Registers in localListeners, so only notifications that include that list make it re-run.
     */
    inner class LocalQuery<out T : Any>(
        val local: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(localListeners, mapper) {
        /**
         * A null local produces "local IS ?", because "= NULL" never matches in SQL; local = "en"
         * produces "local = ?" bound to "en". The null identifier tells the driver not to cache
         * the statement.
         */
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM medicineCms WHERE local ${ if (local == null) "IS" else "=" } ?""", 1) {
            bindString(1, local)
        }

        override fun toString(): String = "medicineCms.sq:getByLocal"
    }
    override fun findByUuidAndLocal(local: String, uuid: String): Query<MedicineCms> = LocalUuidQuery(local, uuid) { cursor ->
        MedicineCms(
            uuid = cursor.getString(0)!!,
            local = cursor.getString(1)!!,
            name = cursor.getString(2)!!,
            isActive = cursor.getLong(3)!!,
            categoryUuid = cursor.getString(4)!!,
        )
    }

    override fun findByCategoryUuidAndLocal(
        categoryUuid: String,
        local: String
    ): Query<MedicineCms> = CategoryQuery(categoryUuid, local) { cursor ->
        MedicineCms(
            uuid = cursor.getString(0)!!,
            local = cursor.getString(1)!!,
            name = cursor.getString(2)!!,
            isActive = cursor.getLong(3)!!,
            categoryUuid = cursor.getString(4)!!,
        )
    }
    /**
     * CopyOnWriteArrayList lets queries add or remove listeners while a notification is iterating
     * the same list.
     */
    internal val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    internal val localListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    internal val categoryListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    inner class CategoryQuery<out T : Any>(
        val categoryUuid: String?,
        val local: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(categoryListeners, mapper) {
        // Each parameter picks IS or = on its own, so categoryUuid = "c1" with a null local gives
        // "categoryUuid = ? AND local IS ?".
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM medicineCms WHERE categoryUuid ${ if (categoryUuid == null) "IS" else "=" } ? AND local ${ if (local == null) "IS" else "=" } ?""", 2) {
            bindString(1, categoryUuid)
            bindString(2, local)
        }

        override fun toString(): String = "medicineCms.sq:getByMedicineCategory"
    }
    internal val localUuidListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    inner class LocalUuidQuery<out T : Any>(
        val local: String?,
        val uuid: String?,
        mapper: (SqlCursor) -> T
    ) : Query<T>(localUuidListeners, mapper) {
        // Binds local first and uuid second, matching the order of the placeholders in the built
        // SQL.
        override fun execute(): SqlCursor = driver.executeQuery(null, """SELECT * FROM medicineCms WHERE local ${ if (local == null) "IS" else "=" } ? AND UUID ${ if (uuid == null) "IS" else "=" } ?""", 2) {
            bindString(1, local)
            bindString(2, uuid)
        }

        override fun toString(): String = "medicineCms.sq:getByLocalAndUuid"
    }

    /**
     * Removes every row whose local equals the argument, which can be more than one row.
     */
    override fun deleteByUuid(local: String) {
        driver.execute(null, """DELETE FROM medicineCms WHERE local = ?""", 1) {
            bindString(1, local)
        }
        // Every query over this table is told to refresh after the change
        notifyQueries(-818118411) {
            database.questionDao.allListeners + database.questionDao.localUuidListeners +
                database.questionDao.categoryListeners + database.questionDao.localListeners
        }
    }

    override fun insert(medicineCms: MedicineCms) {
        // VALUES names no columns, so the five bindings must follow the table's column order. The
        // same identifier is passed to notifyQueries below.
        driver.execute(-1335026579, """INSERT INTO medicineCms VALUES (?, ?, ?, ?, ?)""", 5) {
            bindString(1, medicineCms.uuid)
            bindString(2, medicineCms.local)
            bindString(3, medicineCms.name)
            bindLong(4, medicineCms.isActive)
            bindString(5, medicineCms.categoryUuid)
        }
        notifyQueries(-1335026579) {
            database.questionDao.allListeners + database.questionDao.localUuidListeners +
                database.questionDao.categoryListeners + database.questionDao.localListeners
        }
    }


}
