package app.timeline.event

import app.time.Timestamp
import com.peldero.bfc.database.model.TimelineItemType
import java.time.Clock

/**
 * Header between the upcoming events and the entries up to now; it shows the date it was built.
 */
class FutureSeparator(rowId: Long = Timestamp(Clock.systemUTC().instant()).toEpochMillis()) :
    TimelineEvent<Unit>(rowId = rowId,
                        item = Unit,
                        type = TimelineItemType.CurrentEventDateSeparator,
                        uuid = TimelineItemType.CurrentEventDateSeparator.name,
                        timelineUuid = null)
