package app.timelinesource

import app.data.TimelineLoader
import app.data.TimelineRepository
import drafts.EventDraft

/**
 * The event-edit sheets' draft of one sickness event, kept with the timeline loader and the
 * timeline store its event comes from and is saved back to.
 */
class EventTimelineSource(
    val timelineLoader: TimelineLoader,
    val timelineRepository: TimelineRepository
) : EventDraft()
