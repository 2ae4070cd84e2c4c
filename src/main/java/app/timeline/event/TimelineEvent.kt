/*
 * Base for timeline entries. Each holds an item with its type, uuid and owning timeline, plus
 * deleted and synced flags that both start false.
 */
package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType
import app.time.Timestamp
import java.time.Clock

abstract class TimelineEvent<T>(val rowId: Long,
                                val item: T,
                                @JvmField val type: TimelineItemType,
                                @JvmField val uuid: String,
                                val timelineUuid: String?,
                                var isDeleted: Boolean = false,
                                @JvmField var isSynced: Boolean = false) {
    /**
     * True when rowId, read as epoch milliseconds, is later than the current UTC clock.
     */
    val isInFuture: Boolean
        get() = rowId > Timestamp(Clock.systemUTC().instant()).toEpochMillis()

    /** The event's time: rowId holds it (see isInFuture). */
    val time: Long
        get() = rowId
}
