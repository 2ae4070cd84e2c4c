package app.doctor

import app.timeline.event.Doctor

interface TimelineListener {
    /**
     * Receives the doctor whose options button was tapped. The parameter is nullable.
     */
    fun onTimelineSelected(item: Doctor?)
}
