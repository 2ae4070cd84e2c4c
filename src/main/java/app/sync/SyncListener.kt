package app.sync

import app.errors.ErrorException

/**
 * SyncService passes a non-null error only together with SyncError.
 */
interface SyncListener {
    /**
     * On sync state changed
     */
    fun onStateChanged(state: SyncState, error: ErrorException?)
}
