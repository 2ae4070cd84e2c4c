/*
 * Stores, finds and deletes analytics parameters by uuid; as a Transacter it can group these
 * writes into one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface AnalyticsParameterDao : Transacter {
    fun findByUuid(uuid: String): Query<AnalyticsParameter>
    fun insert(parameter: AnalyticsParameter)
    fun deleteByUuid(uuid: String): Unit
    fun deleteAll(): Unit
}
