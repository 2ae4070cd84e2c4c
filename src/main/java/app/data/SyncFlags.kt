package app.data

import app.clinical.Timeline
import app.clinical.Vitals
import app.time.Timestamp

/** An edited timeline must go up again: it is marked unsynced and stamped now. */
fun Timeline.resetSyncFlags(): Timeline = copy(isSynced = 0L, lastUpdateTimestamp = Timestamp.nowMicros())

/** An edited vitals row must go up again, as an edited timeline does. */
fun Vitals.resetSyncFlags(): Vitals = copy(isSynced = 0L, lastUpdateTimestamp = Timestamp.nowMicros())
