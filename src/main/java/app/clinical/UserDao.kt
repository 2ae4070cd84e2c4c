package app.clinical

import database.BaseDao
import database.Query

/**
 * Deletes return Unit, so no removed-row count reaches the caller.
 */
interface UserDao : BaseDao {
    fun findByUuid(uuid: String): Query<AnalyticsParameter>
    fun insert(parameter: AnalyticsParameter)
    fun deleteByUuid(uuid: String): Unit
    fun deleteAll(): Unit
}
