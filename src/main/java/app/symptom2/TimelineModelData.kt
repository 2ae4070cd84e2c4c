package app.symptom2

import app.timeline.event.Doctor
import app.timeline.event.TimelineEvent
import app.clinical.Timeline

/**
 * The index fields give the changed range within items. Null means no range is given for that
 * change.
 */
data class TimelineModelData(
    val timeline: Timeline,
    val items: List<TimelineEvent<*>>,
    var removedIndexBegin: Int? = null,
    var removedIndexEnd: Int? = null,
    var addIndexBegin: Int? = null,
    var addIndexEnd: Int? = null,
    var doctors: List<Doctor> = emptyList(),
)
