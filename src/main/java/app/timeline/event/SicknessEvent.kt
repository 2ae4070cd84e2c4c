/*
 * Wraps a clinical sickness record as a timeline event. The record's class is imported under an
 * alias because it shares this class's name.
 */
package app.timeline.event

import app.clinical.SicknessEvent as Sickness
import com.peldero.bfc.database.model.TimelineItemType

/**
 * Requires the record's timeline uuid, and throws without one.
 */
class SicknessEvent(rowId: Long, record: Sickness) :
    TimelineEvent<Sickness>(rowId = rowId,
                            item = record,
                            type = TimelineItemType.SicknessEvent,
                            uuid = record.uuid,
                            timelineUuid = record.timelineUuid!!)
