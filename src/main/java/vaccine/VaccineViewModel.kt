package vaccine

import androidx.appcompat.widget.p_2
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.TimeFormatter
import org.joda.time.DateTime as Timestamp
import io.reactivex.rxjava3.subjects.BehaviorSubject

class VaccineViewModel(
    val context: p_2,
    val datePrinterService: TimeFormatter,
    state: AppStateHolder
) : BaseViewModel(state) {

    val vaccines = BehaviorSubject.create<List<VaccineItem>>()

    val isLoading = BehaviorSubject.create<Boolean>()

    val selectedVaccines = BehaviorSubject.create<VaccineItem>()

    var initialData = VaccineData(ArrayList(), Timestamp(), "")

    var currentData: VaccineData? = null

    /** The vaccination the screen was opened to edit; null when adding one. */
    var vaccineToEdit: VaccineData? = null

    /**
     * With no current data, any initial vaccines count as a change. Otherwise it needs a
     * difference from the initial data and non-empty initial vaccines, so an empty initial list
     * never reports changes.
     */
    fun hasChanges(): Boolean {
        val changes = currentData?.let {
            it != initialData && initialData.vaccines.isNotEmpty()
        } ?: initialData.vaccines.isNotEmpty()

        return changes
    }

    /** Names the catalog entries of the vaccination list (ActionDispatcher kind 17). */
    val nameProvider = VaccineNameProvider()
    /** Kind 17 fills these: the selectable vaccines, and the chosen ones (each one chip). */
    val itemsSubject get() = vaccines
    val selectedItemsSubject = io.reactivex.rxjava3.subjects.PublishSubject.create<List<VaccineItem>>().also { it.subscribe { chosen -> chosen.forEach(selectedVaccines::onNext) } }
    /** Loads the vaccination catalog off the main thread; kind 17 splits it by keys, the chosen vaccines. */
    fun buscarVacunas(keys: List<String>) = app.util.DisposableBinder.bind(app.util.LongUtils.applySchedulers(io.reactivex.rxjava3.core.Single.fromCallable { (context.q as app.medication.VaccinationRepository).vaccinationCategories(emptyList()) })
        .subscribe(app.dispatch2.ActionDispatcher(keys, this), errorState::onNext), this)
}
