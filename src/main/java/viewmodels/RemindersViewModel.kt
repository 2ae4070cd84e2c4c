package viewmodels

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import reminders.ExpandableReminder

/**
 * The reminders screen's view model: source (a requests.AnalyticsRequest) loads a timeline's
 * reminders, results carries each loaded list and state the row position of each deleted reminder.
 */
class RemindersViewModel(val source: Any, appState: AppStateHolder) : BaseViewModel(appState) {
    val results: BehaviorSubject<List<ExpandableReminder>> = BehaviorSubject.create()
    val state: BehaviorSubject<Int> = BehaviorSubject.create()

    /** Drops the screen's running loads and deletions (the screen calls it as it closes). */
    fun onRetry() {
        clearDisposables()
    }
}
