package app.doctor

import app.timeline.event.Doctor

interface TimelineListener {
    /**
     * Receives the doctor whose options button was tapped.
     */
    fun onTimelineSelected(item: Doctor)
}
