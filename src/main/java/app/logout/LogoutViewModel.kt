/*
 * Runs the logout flow. Repository checks and deletions run through applySchedulers, and the
 * SyncState steps reported to handleResult become loading, unsynced-data, error and logout
 * signals. The success callbacks of checkUnsyncedData and deleteData do nothing beyond logging, so
 * progress reaches the screen only through handleResult. Each subscription is passed to bind along
 * with this view model.
 */
package app.logout

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.errors.ErrorException
import app.fever2.SyncState
import app.logging.Logger2
import app.util.bind as addTo
import app.util.applySchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class LogoutViewModel(
    val repository: LogoutModel,
    state: AppStateHolder
) : BaseViewModel(state) {

    /**
     * Gets Unit once the flow reaches AllDone. Because it is a BehaviorSubject, a subscriber that
     * arrives later still receives it.
     */
    val logoutState = BehaviorSubject.create<Unit>()
    /**
     * Becomes true on HasUnSyncedData and false on SyncComplete. It is not set anywhere else.
     */
    val hasUnsyncedData = BehaviorSubject.create<Boolean>()

    fun checkUnsyncedData() {
        // The result is ignored. A failure only clears the loading flag and is not passed to
        // errorState.
        Single.fromCallable { repository.checkUnsyncedData() }
            .applySchedulers()
            .subscribe({ }, { loadingState.onNext(false) })
            .addTo(this)
    }

    fun deleteData(withSync: Boolean) {
        Single.fromCallable { repository.deleteData(withSync) }
            .applySchedulers()
            .subscribe({ Logger2.broadcaster.log("Data deleted, withSync: $withSync") }, { loadingState.onNext(false) })
            .addTo(this)
    }

    /** Logs out when nothing is left to sync: the local data and the gallery are deleted. */
    fun logout() = deleteData(false)

    /**
     * Maps each step to a loading value. Only AlreadyCheckedUnSyncedData, SyncError and
     * DeletingError forward the error to errorState, and they pass it unchanged, so it may be null
     * there.
     */
    fun handleResult(state: SyncState, error: ErrorException?) {
        Logger2.broadcaster.log("LogoutState -> step: $state, error: $error")
        when (state) {
            SyncState.StartingPoint -> {
                loadingState.onNext(false)
            }
            SyncState.CheckingForUnsyncedData -> {
                loadingState.onNext(true)
            }
            SyncState.HasUnSyncedData -> {
                loadingState.onNext(false)
                hasUnsyncedData.onNext(true)
            }
            SyncState.SyncComplete -> {
                loadingState.onNext(false)
                hasUnsyncedData.onNext(false)
            }
            SyncState.DataRecheckNeededAfterSync -> {
                loadingState.onNext(true)
                // Starts a second repository check while loading stays true. Its outcome is
                // expected to come back as another step.
                Single.fromCallable { repository.recheckUnsyncedData() }
                    .applySchedulers()
                    .subscribe({ }, { loadingState.onNext(false) })
                    .addTo(this)
            }
            SyncState.AlreadyCheckedUnSyncedData -> {
                loadingState.onNext(false)
                errorState.onNext(error)
            }
            SyncState.SyncError -> {
                loadingState.onNext(false)
                errorState.onNext(error)
            }

            SyncState.SyncingData -> {
                loadingState.onNext(true)
            }
            SyncState.DeletingData -> {
                loadingState.onNext(true)
            }
            SyncState.DeletingError -> {
                loadingState.onNext(false)
                errorState.onNext(error)
            }
            SyncState.PreLogout -> {
                loadingState.onNext(true)
            }
            SyncState.AllDone -> {
                // Loading stays true at the final step, so the spinner remains while observers
                // react to logoutState.
                loadingState.onNext(true)
                logoutState.onNext(Unit)
            }
            else -> Unit
        }
    }

}
