package drafts

import events.Event

/**
 * The event being edited and the title and times entered for it, as the event-edit view model
 * binds and reads them.
 */
open class EventDraft {
    var event: Event? = null
    var title: String = ""
    var startTime: Long = 0L
    var endTime: Long = 0L
}
