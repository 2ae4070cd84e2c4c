package doctorsearch

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.callbacks3.CallbackAdapter
import app.clinical.Doctor
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate
import io.reactivex.rxjava3.subjects.BehaviorSubject
import passwordreset.DoctorSearchSource

/**
 * The doctor search sheet's view model: source finds the saved doctors whose name holds a query
 * (CallbackAdapter kind 26), results carries each search's matches, and state holds the last query
 * (the sheet saves it as a new doctor's name).
 */
class DoctorSearchViewModel(
    @JvmField val source: DoctorSearchSource,
    appState: AppStateHolder
) : BaseViewModel(appState) {

    @JvmField val results: BehaviorSubject<List<Doctor>> = BehaviorSubject.create()

    /** The last query searched; null until the first search. */
    @JvmField var searchQuery: Any? = null

    /** The last query, under the name the sheet reads. */
    var state: Any?
        get() = searchQuery
        set(value) { searchQuery = value }

    /** Every call starts a new search; its matches go to results and a failure to errorState. */
    @Suppress("UNCHECKED_CAST")
    fun search(query: String) {
        state = query
        ObservableCreate<Any>(CallbackAdapter(source, query))
            .applySchedulers()
            .subscribe({ results.onNext(it as List<Doctor>) }, { errorState.onNext(it) })
            .bind(this)
    }
}
