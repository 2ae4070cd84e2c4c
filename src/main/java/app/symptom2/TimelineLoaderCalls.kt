package app.symptom2

import app.data.TimelineLoader
import app.timeline.event.TimelineEvent

/**
 * The loader calls that TimelinePresenter makes, in the forms it makes them.
 */

/** The timeline's items between from and to, newest first, of the filtered types. */
fun TimelineLoader.loadEventsInRange(
    timelineUuid: String,
    filters: List<Int>,
    from: Long,
    to: Long
): MutableList<TimelineEvent<*>> = buildTimeline(timelineUuid, filters, from, to)

/** The items with a date marker before each new day, counting from the day of today. */
fun TimelineLoader.refreshTimeline(items: List<TimelineEvent<*>>, today: Long): MutableList<TimelineEvent<*>> =
    insertDateMarkers(items, today)
