/*
 * Wraps a symptom as a timeline event that also carries its translated values and media
 * references.
 */
package app.timeline.event

import app.clinical.MediaFileReference
import app.clinical.Symptom
import app.medication.TranslatedValue
import com.peldero.bfc.database.model.TimelineItemType

/**
 * The symptom's timeline uuid is forced with !!, so building from a symptom without one throws.
 */
class SymptomEvent(rowId: Long,
                   item: Symptom,
                   val translated: List<TranslatedValue>,
                   val media: List<MediaFileReference>) :
    TimelineEvent<Symptom>(rowId = rowId,
                           item = item,
                           type = TimelineItemType.Symptom,
                           uuid = item.UUID,
                           timelineUuid = item.timelineUuid!!)
