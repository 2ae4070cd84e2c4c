/*
 * Holds one snapshot of a timeline's rows for display, plus optional index ranges of rows just
 * removed or added and a doctor list.
 */
package app.symptom2

import app.timeline.event.Doctor
import app.timeline.event.TimelineEvent
import app.clinical.Timeline

data class TimelineModelData(
    @JvmField val timeline: Timeline,
    @JvmField val items: List<TimelineEvent<*>>,
    @JvmField var removedIndexBegin: Int? = null,
    @JvmField var removedIndexEnd: Int? = null,
    @JvmField var addIndexBegin: Int? = null,
    @JvmField var addIndexEnd: Int? = null,
    @JvmField var doctors: List<Doctor> = emptyList(),
)
