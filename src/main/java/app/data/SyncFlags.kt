package app.data

import app.clinical.Timeline
import app.time.Timestamp

/** An edited timeline must go up again: it is marked unsynced and stamped now. */
fun Timeline.resetSyncFlags(): Timeline = copy(isSynced = 0L, lastUpdateTimestamp = Timestamp.nowMicros())
