package app.timeline

import app.clinical.Timeline

/** The timeline row with its last update timestamp set to [timestamp]. */
fun Timeline.withTimestamp(timestamp: Long) = copy(lastUpdateTimestamp = timestamp)
