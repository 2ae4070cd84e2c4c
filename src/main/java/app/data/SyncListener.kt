/*
 * Callback told when a sync ends, with its state and any error.
 */
package app.data

import app.errors.ErrorException
import app.fever2.SyncState

interface SyncListener {
    fun onSynced(success: SyncState, error: ErrorException?)
}
