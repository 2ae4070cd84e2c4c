package app.timeline.event

import com.peldero.bfc.database.model.TimelineItemType
import kotlinx.datetime.LocalDate

/**
 * Row that shows the date of the entries below it (a small date separator). The loader inserts
 * one wherever the local date changes.
 */
class DateMarker(rowId: Long, localDate: LocalDate? = null) :
    TimelineEvent<LocalDate?>(rowId = rowId,
                              item = localDate,
                              type = TimelineItemType.SmallDateSeparator,
                              uuid = TimelineItemType.SmallDateSeparator.name,
                              timelineUuid = null)
