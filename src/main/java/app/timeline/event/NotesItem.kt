package app.timeline.event

import app.clinical.Note
import com.peldero.bfc.database.model.TimelineItemType

/**
 * A note on the timeline, keyed by the note's UUID.
 */
class NotesItem(rowId: Long, item: Note) :
    TimelineEvent<Note>(rowId = rowId,
                        item = item,
                        type = TimelineItemType.Note,
                        uuid = item.UUID,
                        timelineUuid = item.timelineUUID)
