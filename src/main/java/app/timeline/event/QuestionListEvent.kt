/*
 * Wraps a question list record as a timeline event keyed by the record's UUID.
 */
package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType

/**
 * Throws when the record's timelineUUID is null.
 */
class QuestionListEvent(rowId: Long, record: QuestionListRecord) :
    TimelineEvent<QuestionListRecord>(rowId = rowId,
                                item = record,
                                type = TimelineItemType.QuestionList,
                                uuid = record.UUID,
                                timelineUuid = record.timelineUUID!!)
