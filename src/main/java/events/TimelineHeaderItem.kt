package events

import app.timeline.event.TimelineEvent
import com.peldero.bfc.database.model.TimelineItemType

/**
 * The first row of a timeline: its momentum cards. It has no time of its own (rowId 0) and, like
 * UpcomingEvents, takes its type's name as uuid.
 */
class TimelineHeaderItem(timelineUuid: String?) :
    TimelineEvent<String?>(rowId = 0L,
                           item = timelineUuid,
                           type = TimelineItemType.MomentumHeaderItem,
                           uuid = TimelineItemType.MomentumHeaderItem.name,
                           timelineUuid = timelineUuid)
