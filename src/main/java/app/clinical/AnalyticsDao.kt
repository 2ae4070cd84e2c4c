package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AnalyticsDao : Transacter {

    fun findByName(name: String): Query<AnalyticsEvent>

    fun insert(event: AnalyticsEvent)

    fun findByCategory(category: String): Query<AnalyticsEvent>

    fun queryAll(): Query<AnalyticsEvent>

    fun queryAllSorted(): Query<AnalyticsEvent>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    /**
     * Even a single-uuid lookup returns b_2 rather than a nullable event.
     */
    fun findByUuid(uuid: String): Query<AnalyticsEvent>

    fun getAll(): Query<AnalyticsEvent>

    fun update(event: AnalyticsEvent)
}
