/*
 * Declares the Timeline queries and writes. Because it extends Transacter, callers can group
 * inserts, updates and deletes in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TimelineDao : Transacter {

    fun findByName(name: String): Query<Timeline>

    fun insert(event: Timeline)

    fun findByCategory(category: String): Query<Timeline>

    fun queryAll(): Query<Timeline>

    fun queryAllSorted(): Query<Timeline>

    fun deleteAll()

    fun deleteByUuid(uuid: String)

    fun findByUuid(uuid: String): Query<Timeline>

    fun getAll(): Query<Timeline>

    fun update(event: Timeline)
}
