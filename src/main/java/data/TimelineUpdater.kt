package data

import app.data.UpdateRequest

/**
 * What MultiTask's symptom kind calls after it saves a symptom: the timeline's sickness events are
 * brought up to date around the symptom's time (UpdateRequest.fillSicknessGap), as
 * TimelineRepository does after saving a medication or note.
 */
class TimelineUpdater(private val repairer: UpdateRequest) {

    fun updateTimestamp(timelineUuid: String, time: Long) = repairer.fillSicknessGap(timelineUuid, time)
}
