/*
 * Declares how sickness events are stored and read. They can be observed all at once or by uuid or
 * timeline, searched by timeline within start and end bounds, or searched through
 * findUnsyncedBetween. Inserts, updates and deletes can be grouped by Transacter.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SicknessEventDao : Transacter {
    fun observeAll(): Query<SicknessEvent>

    fun observeByUuid(eventUuid: String): Query<SicknessEvent>

    fun observeByLocalFile(localPath: String?): Query<SicknessEvent>

    fun findBetween(
        timelineUuid: String?,
        startMillis: Long?,
        endMillis: Long?
    ): Query<SicknessEvent>

    fun findUnsyncedBetween(
        timelineUuid: String?,
        startMillis: Long?,
        endMillis: Long?
    ): Query<SicknessEvent>

    fun observeByTimelineUuid(timelineUuid: String?): Query<SicknessEvent>

    fun insert(event: SicknessEvent)

    fun update(event: SicknessEvent)

    fun deleteByTimelineUuid(timelineUuid: String?)

    fun deleteByUuid(eventUuid: String?)

    fun clear()
}
