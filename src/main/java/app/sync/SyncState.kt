/*
 * States SyncService reports to listeners; each run ends back in Idle.
 */
package app.sync

enum class SyncState {
    NotStarted,
    Idle,
    SyncInProgress,
    /**
     * Held only briefly before Idle, like SyncError.
     */
    SyncCompleted,
    SyncError,
}
