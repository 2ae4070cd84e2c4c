package app.medications.selection

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.User
import app.ui.timeline.HomeRepository
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The home tab's view model: the timeline rows and the signed-in user come from repository.
 */
class HomeTabViewModel(val repository: HomeRepository, appState: AppStateHolder) : BaseViewModel(appState) {
    /** The signed-in user, set by ResultCallback 0; the list marks that user's own profile. */
    @JvmField val results: BehaviorSubject<User> = BehaviorSubject.create()

    /** Emits when the momentum cards changed, and the tab then refreshes its slider. */
    val state: PublishSubject<Unit> = PublishSubject.create()

    fun stopPolling() = repository.cancel()

    /** Before a timeline opens: the slider is told to refresh its cards. */
    fun dismissMomentum(animated: Boolean) {
        state.onNext(Unit)
    }
}
