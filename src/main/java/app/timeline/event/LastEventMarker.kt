package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType

/**
 * Closing row of a timeline, after its last entry.
 */
class LastEventMarker(rowId: Long) :
    TimelineEvent<Unit>(rowId = rowId,
                        item = Unit,
                        type = TimelineItemType.EndOfTimeline,
                        uuid = TimelineItemType.EndOfTimeline.name,
                        timelineUuid = null)
