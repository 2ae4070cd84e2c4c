/*
 * Loads the medication list from the picker source and runs text searches against it. Each call
 * builds a new stream, runs it on the schedulers from applySchedulers and passes it to addTo with
 * this view model. Success and error go to CategoryResultConsumer instances with codes 0–3, one
 * per outcome.
 */
package medications.selection

import android.content.Context
import text.MedicationPickerSource
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.dispatch.ActionDispatcher
import app.util.applySchedulers
import app.util.bind as addTo
import tasks.QueryTask
import javax.inject.Inject

class MedicationViewModel @Inject constructor(
    @JvmField val source: MedicationPickerSource,
    @JvmField val state: Context,
    appState: AppStateHolder
) : BaseViewModel(appState) {

    /**
     * Keeps the latest list and replays it to each new subscriber, such as the sheet in
     * onViewCreated.
     */
    @JvmField val results = io.reactivex.rxjava3.subjects.BehaviorSubject.create<List<MedicationItem>>()

    fun loadMedications() {
        io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<Any>(ActionDispatcher(source))
            .applySchedulers()
            .subscribe(CategoryResultConsumer(this, 0), CategoryResultConsumer(this, 1))
            .addTo(this)
    }

    fun search(query: String) {
        io.reactivex.rxjava3.internal.operators.single.SingleCreate(QueryTask(source, query))
            .applySchedulers()
            .subscribe(CategoryResultConsumer(this, 2), CategoryResultConsumer(this, 3))
            .addTo(this)
    }
}
