package events

/**
 * An event's title and its start and end times, each possibly missing.
 */
class Event(val title: String?, val startTime: Long?, val endTime: Long?)
