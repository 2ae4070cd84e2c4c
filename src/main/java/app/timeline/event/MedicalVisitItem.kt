package app.timeline.event

import app.clinical.DoctorVisitLog
import com.peldero.bfc.database.model.TimelineItemType

/**
 * A doctor visit on the timeline; a future one is an upcoming appointment.
 */
class MedicalVisitItem(rowId: Long, item: DoctorVisitLog) :
    TimelineEvent<DoctorVisitLog>(rowId = rowId,
                                  item = item,
                                  type = TimelineItemType.DoctorVisitLogs,
                                  uuid = item.uuid,
                                  timelineUuid = item.timelineUuid)
