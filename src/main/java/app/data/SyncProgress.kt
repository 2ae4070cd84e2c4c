package app.data

/**
 * The progress of the data sync; SyncStateObserver resets its [tracker] as soon as a cleanup is
 * requested.
 */
class SyncProgress {
    val tracker = Tracker()

    /** How many items of the current sync are done out of how many. */
    class Tracker {
        var done: Int = 0
        var total: Int = 0

        fun reset() {
            done = 0
            total = 0
        }
    }
}
