package app.clinical

import mj.b_2
import mj.e_2

interface SicknessEventDao : e_2 {
    fun observeAll(): b_2<SicknessEvent>

    fun observeByUuid(eventUuid: String): b_2<SicknessEvent>

    fun observeByLocalFile(localPath: String?): b_2<SicknessEvent>

    /**
     * The timeline and both millisecond bounds are nullable, as in findUnsyncedBetween below.
     */
    fun findBetween(
        timelineUuid: String?,
        startMillis: Long?,
        endMillis: Long?
    ): b_2<SicknessEvent>

    fun findUnsyncedBetween(
        timelineUuid: String?,
        startMillis: Long?,
        endMillis: Long?
    ): b_2<SicknessEvent>

    fun observeByTimelineUuid(timelineUuid: String?): b_2<SicknessEvent>

    fun insert(event: SicknessEvent)

    fun update(event: SicknessEvent)

    fun deleteByTimelineUuid(timelineUuid: String?)

    fun deleteByUuid(eventUuid: String?)

    fun clear()
}
