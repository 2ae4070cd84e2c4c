/*
 * Starts the app's sync manager with true, if present; flush is an alias.
 */
package app.data

import app.di.AppComponentHolder

class SyncNotifier() {
    fun flush() = refreshSyncState()
    fun refreshSyncState() {
        AppComponentHolder.instance?.syncManager?.start(true)
    }
}
