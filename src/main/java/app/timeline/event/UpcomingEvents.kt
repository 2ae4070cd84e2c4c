/*
 * Bundles several timeline events into one entry.
 */
package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType

/**
 * Every instance uses the type's name as its uuid, and unlike other events its timeline uuid may
 * be null.
 */
class UpcomingEvents(rowId: Long, items: List<TimelineEvent<*>>, timelineUuid: String?) :
    TimelineEvent<List<TimelineEvent<*>>>(rowId = rowId,
                                          item = items,
                                          type = TimelineItemType.UpcomingEvents,
                                          uuid = TimelineItemType.UpcomingEvents.name,
                                          timelineUuid = timelineUuid)
