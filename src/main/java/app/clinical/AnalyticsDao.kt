package app.clinical

import mj.b_2
import mj.e_2

interface AnalyticsDao : e_2 {

    fun findByName(name: String): b_2<AnalyticsEvent>

    fun insert(event: AnalyticsEvent)

    fun findByCategory(category: String): b_2<AnalyticsEvent>

    fun queryAll(): b_2<AnalyticsEvent>

    fun queryAllSorted(): b_2<AnalyticsEvent>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    /**
     * Even a single-uuid lookup returns b_2 rather than a nullable event.
     */
    fun findByUuid(uuid: String): b_2<AnalyticsEvent>

    fun getAll(): b_2<AnalyticsEvent>

    fun update(event: AnalyticsEvent)
}
