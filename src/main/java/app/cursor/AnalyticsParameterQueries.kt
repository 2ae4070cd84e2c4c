/*
 * Implements AnalyticsParameterDao with SQL on the analyticsParameter table through a SqlDriver:
 * one read returns a re-runnable Query, and three writes each run a statement and then call
 * notifyQueries. Both the positional INSERT and the index-based row mapping depend on the table's
 * five columns being in the order UUID, recId, key, stringValue, numberValue.
 */
package app.cursor

import app.clinical.AnalyticsParameter
import app.clinical.AnalyticsParameterDao
import database.ResultCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.Query

public class AnalyticsParameterQueries(
        public val database: AppDatabase,
        public val driver: SqlDriver,
) : TransacterImpl(driver), AnalyticsParameterDao {
    /**
     * Copy-on-write lists let listeners be added or removed while a notification is iterating
     * them.
     */
    public val queryListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
    public val changeListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Selects rows whose recId equals recordUuid and maps columns 0–4 by position. A null in
     * column 0 throws at the !! assertion.
     */
    override fun findByUuid(recordUuid: String): Query<AnalyticsParameter> {
        @Suppress("UNCHECKED_CAST")
        return ByRecordUuidQuery(recordUuid) { cursor: ResultCursor ->
            AnalyticsParameter(cursor.getString(0)!!, cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getLong(4))
        }
    }

    override fun insert(analyticsParameter: AnalyticsParameter) {
        // There is no column list, so bind indexes 1–5 must follow the table's column order.
        driver.execute(195973747, """INSERT INTO analyticsParameter VALUES (?, ?, ?, ?, ?)""", 5) {
            bindString(1, analyticsParameter.UUID)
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
        driver.execute(1419163132, """DELETE FROM analyticsParameter""", 0)
        notifyQueries(1419163132) { database.symptomDao.changeListeners + database.symptomDao.queryListeners }
    }

    /**
     * Passes changeListeners to Query as its listener list. execute runs the SELECT afresh each
     * time it is called.
     */
    public inner class ByRecordUuidQuery<out T : Any>(public val recordUuid: String?, mapper: (ResultCursor) -> T) : Query<T>(changeListeners, mapper) {
        /**
         * SQL's = never matches NULL, so a null recordUuid switches to IS. A null value gives
         * WHERE recId IS ?, while "a1" gives WHERE recId = ?.
         */
        override fun execute(): ResultCursor = driver.executeQuery(null, """SELECT * FROM analyticsParameter WHERE recId ${ if (recordUuid == null) "IS" else "=" } ?""",
            1) {
            bindString(1, recordUuid)
        }

        override fun toString(): String = "analyticsParameter.sq:getByRecordUuid"
    }
}
