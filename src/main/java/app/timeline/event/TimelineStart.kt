package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType

/**
 * Separator above the past sickness events.
 */
class TimelineStart(rowId: Long) :
    TimelineEvent<Unit>(rowId = rowId,
                        item = Unit,
                        type = TimelineItemType.PastEventsSeparator,
                        uuid = TimelineItemType.PastEventsSeparator.name,
                        timelineUuid = null)
