/*
 * Wraps a temperature measurement as a timeline event of the temperature type.
 */
package app.timeline.event

import app.clinical.TemperatureMeasurement
import com.peldero.bfc.database.model.TimelineItemType

/**
 * Throws when the measurement has no timeline uuid.
 */
class TemperatureEvent(rowId: Long, item: TemperatureMeasurement) :
    TimelineEvent<TemperatureMeasurement>(rowId = rowId,
                                          item = item,
                                          type = TimelineItemType.Temperature,
                                          uuid = item.uuid,
                                          timelineUuid = item.timelineUuid!!)
