package app.ui.timeline

import app.clinical.User
import app.data.ProfileService
import app.data.TimelineRepository
import app.data.UserService
import app.errors.ErrorException
import app.logging.Logger2
import app.sync.SyncListener
import app.sync.SyncService
import app.sync.SyncState
import app.timeline.event.MeasurementRecord
import app.util.applySchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * What the home tab lists: one row per timeline with its latest item (profiles()), and the
 * signed-in user (doctors()). refresh() reloads the rows, and from then on every completed sync
 * reloads them too, until cancel().
 */
class HomeRepository(
    val profileService: ProfileService,
    private val users: UserService,
    private val timelines: TimelineRepository,
    private val syncService: SyncService,
) : SyncListener {
    private val rows = BehaviorSubject.create<List<MeasurementRecord>>()
    private var loading: Disposable? = null
    private var listening = false

    /** The rows of the last load, then those of every later one. */
    fun profiles(): Observable<List<MeasurementRecord>> = rows

    /** The signed-in user, read once; fails when nobody is signed in. */
    fun doctors(): Single<User> = Single.fromCallable {
        users.currentUser() ?: throw IllegalStateException("No signed-in user")
    }

    /** Reloads the rows off the main thread; a load still running is dropped first. */
    fun refresh() {
        if (!listening) {
            syncService.addListener(this)
            listening = true
        }
        loading?.dispose()
        loading = Single.fromCallable { timelines.getTimelineDisplayItems() }.applySchedulers()
            .subscribe({ rows.onNext(it) }, { Logger2.broadcaster.logException(it) })
    }

    override fun onStateChanged(state: SyncState, error: ErrorException?) {
        if (state == SyncState.SyncCompleted) refresh()
    }

    /** Drops the load in progress and stops reloading after syncs. */
    fun cancel() {
        loading?.dispose()
        loading = null
        if (listening) {
            syncService.removeListener(this)
            listening = false
        }
    }
}
