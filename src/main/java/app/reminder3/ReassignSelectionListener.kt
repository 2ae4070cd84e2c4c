/*
 * A single-method callback through which a list reports the tapped Timeline.
 */
package app.reminder3

import app.clinical.Timeline

fun interface ReassignSelectionListener {
    fun onTimelineSelected(timeline: Timeline)
}
