/*
 * Declares the storage calls for AnalyticsRecord rows: list all, insert, delete one by uuid, or
 * clear the table.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface AnalyticsDao : Transacter {
    fun deleteAll(): Unit
    fun deleteByUuid(uuid: String): Unit
    fun getAll(): Query<AnalyticsRecord>
    fun insert(record: AnalyticsRecord): Unit
}
