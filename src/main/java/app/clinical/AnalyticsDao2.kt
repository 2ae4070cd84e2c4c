package app.clinical

import database.BaseDao
import database.Query

/**
 * The only read declared here is getAll; removal is by UUID or everything.
 */
interface AnalyticsDao2 : BaseDao {
    fun deleteAll(): Unit
    fun deleteByUuid(uuid: String): Unit
    fun getAll(): Query<AnalyticsRecord>
    fun insert(record: AnalyticsRecord): Unit
}
