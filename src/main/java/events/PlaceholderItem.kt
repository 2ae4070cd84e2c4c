package events

import app.timeline.event.TimelineEvent
import com.peldero.bfc.database.model.TimelineItemType

/**
 * The row that closes a timeline (shown alone until the timeline has loaded).
 */
class PlaceholderItem :
    TimelineEvent<Unit>(rowId = 0L,
                        item = Unit,
                        type = TimelineItemType.EndOfTimeline,
                        uuid = TimelineItemType.EndOfTimeline.name,
                        timelineUuid = null)
