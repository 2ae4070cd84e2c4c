package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType

/**
 * A medication taken, with the display name of its medicine (blank when the catalogue has none).
 */
class Medication(rowId: Long, item: app.clinical.Medication, val displayName: String?) :
    TimelineEvent<app.clinical.Medication>(rowId = rowId,
                                           item = item,
                                           type = TimelineItemType.Medications,
                                           uuid = item.UUID,
                                           timelineUuid = item.timelineUuid) {
    /** The medication record this event shows, as the chart reads it. */
    val medication: app.clinical.Medication get() = item
}
