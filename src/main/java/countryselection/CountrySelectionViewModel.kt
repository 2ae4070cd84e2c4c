/*
 * View model for the country screen that wraps either a CountrySelectionModel or an EventDraft,
 * keeping the model as Any and casting it in each method. loadRegions asks the model for the
 * default region and preselects the first match, while the event methods copy an Event into the
 * draft and work out whether Continue may be enabled. The subjects hold the latest loading,
 * selection and continue-enabled state for the view.
 */
package countryselection

import app.base2.AppStateHolder as AppState
import app.base2.BaseViewModel
import app.util.bind as addTo
import drafts.EventDraft
import events.Event
import app.util.applySchedulers

class CountrySelectionViewModel : BaseViewModel {
    val model: Any
    val loadingSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean>
    val selectedCodeSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<String>
    val canContinueSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Any>
    /**
     * Typed Any because the two constructors store different kinds of value here.
     */
    var selectedCode: Any

    constructor(model: EventDraft, appState: AppState) : super(appState) {
        this.model = model
        loadingSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        selectedCodeSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        canContinueSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        selectedCode = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>()
    }

    fun loadRegions() {
        loadingState.onNext(true)
        // Throws ClassCastException when the view model was built around an EventDraft.
        val subscription = (model as CountrySelectionModel).defaultRegionIfAvailable().applySchedulers().subscribe(
            { regions: List<String> ->
                loadingState.onNext(false)
                // An empty list, for example when no region matches the device language, leaves
                // the current selection untouched.
                if (regions.isNotEmpty()) {
                    selectedCodeSubject.onNext(regions.first())
                }
            }, { _: Throwable ->
                loadingState.onNext(false)
            }
        )
        subscription.addTo(this)
    }

    fun getStartTime(): Long = (model as EventDraft).startTime

    fun getEndTime(): Long = (model as EventDraft).endTime

    fun bindEvent(event: Event) {
        val draft = model as EventDraft
        draft.event = event
        // A missing title or missing times fall back to an empty string and zero, so
        // updateContinueEnabled then reports false.
        draft.title = event.title ?: ""
        draft.endTime = event.endTime?.toLong() ?: 0L
        draft.startTime = event.startTime?.toLong() ?: 0L
    }

    fun updateContinueEnabled() {
        // True only for a non-empty title and an end after the start; for example, start 100 and
        // end 100 gives false.
        canContinueSubject.onNext((model as EventDraft).title.isNotEmpty() && getEndTime() > getStartTime())
    }

    constructor(model: CountrySelectionModel, appState: AppState) : super(appState) {
        this.model = model
        loadingSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        selectedCodeSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        canContinueSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
        selectedCode = ""
    }
}
