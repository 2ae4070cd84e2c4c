package app.cursor

import app.clinical.AnalyticsParameter
import app.clinical.UserDao
import database.ResultCursor
import database.SqlDatabase
import java.util.concurrent.CopyOnWriteArrayList
import queries.BaseQueries
import queries.Query

public class AnalyticsParameterQueries(
        public val database: AppDatabase,
        public val driver: SqlDatabase,
) : TransacterImpl(driver), UserDao {
    /**
     * Copy-on-write lists let listeners be added or removed while a notification is iterating
     * them.
     */
    public val queryListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    public val changeListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Each row becomes an AnalyticsParameter in column order: uuid, recId, key, stringValue,
     * numberValue.
     */
    override fun findByUuid(recordUuid: String): Query<AnalyticsParameter> {
        @Suppress("UNCHECKED_CAST")
        return ByRecordUuidQuery(recordUuid, RowMapper5 { UUID, recId, key, stringValue, numberValue ->
            AnalyticsParameter(UUID, recId, key, stringValue, numberValue)
        } as (ResultCursor) -> AnalyticsParameter)
    }

    override fun insert(analyticsParameter: AnalyticsParameter) {
        // VALUES has no column list, so the five bindings must follow the table's own column
        // order.
        driver.execute(195973747, """INSERT INTO analyticsParameter VALUES (?, ?, ?, ?, ?)""", 5) {
            bindString(1, analyticsParameter.uuid)
            bindString(2, analyticsParameter.recId)
            bindString(3, analyticsParameter.key)
            bindString(4, analyticsParameter.stringValue)
            bindLong(5, analyticsParameter.numberValue)
        }.also {
            notifyQueries(195973747) { database.symptomDao.changeListeners + database.symptomDao.queryListeners }
        }
    }

    override fun deleteByUuid(recordUuid: String) {
        driver.execute(null, """DELETE FROM analyticsParameter WHERE recId ${ if (recordUuid == null) "IS" else "=" } ?""", 1) {
            bindString(1, recordUuid)
        }.also {
            notifyQueries(73622888) { database.symptomDao.changeListeners + database.symptomDao.queryListeners }
        }
    }

    override fun deleteAll() {
        // Listeners are notified only after the delete has run.
        driver.execute(1419163132, """DELETE FROM analyticsParameter""", 0)
        notifyQueries(1419163132) { database.symptomDao.changeListeners + database.symptomDao.queryListeners }
    }

    public inner class ByRecordUuidQuery<out T : Any>(public val recordUuid: String?, mapper: (ResultCursor) -> T) : Query<T>(changeListeners, mapper) {
        /**
         * The IS form matches rows whose recId is null, since = never matches null in SQL.
         */
        override fun execute(): ResultCursor = driver.query(null, """SELECT * FROM analyticsParameter WHERE recId ${ if (recordUuid == null) "IS" else "=" } ?""",
            1) {
            bindString(1, recordUuid)
        }

        override fun toString(): String = "analyticsParameter.sq:getByRecordUuid"
    }
}
