/*
 * Bottom sheet that lists medication units, hands the one the user picks to the listener it was
 * created with, and then closes. setupViewModel builds a UnitsViewModel from a p_2 source.
 * onViewCreated subscribes the sheet to that model's subject and starts the load, and UnitsAdapter
 * rows call back into onUnitSelected.
 */
package app.reminders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.p_2
import app.base2.BaseBottomSheet
import app.di.AppComponent3
import app.dispatch.ActionDispatcher
import app.medication2.MedicationUnitData
import app.util.bind as addTo
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.util.applySchedulers

class UnitsSelectionBottomSheet(
    private val listener: UnitSelectionListener? = null
) : BaseBottomSheet<UnitsViewModel>(), UnitSelectionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the listener it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Maps a view id to the view found for it; it is cleared in onDestroyView so that a recreated
     * view hierarchy does not get old views.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override lateinit var viewModel: UnitsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewModel.subject as io.reactivex.rxjava3.subjects.BehaviorSubject<Any>).subscribe(ActionDispatcher(this@UnitsSelectionBottomSheet), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        val model = viewModel
        // This cast holds only when the model was built from a p_2 source, as setupViewModel does.
        val unitsSource = model.source as p_2
        // Both the loaded value and a failure are handed to the view model
        io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<Any>(ActionDispatcher(unitsSource, null as ri.c_2?)).applySchedulers()
            .subscribe(ResultConsumer(model, 0), ResultConsumer(model, 1))
            .addTo(model)
    }

    /**
     * getOrPut computes again when the stored value is null, so a lookup made before the view
     * exists is retried later instead of being kept as null.
     */
    fun findViewCached(id: Int): View? = viewCache.getOrPut(id) {
        view?.findViewById<View?>(id)
    }

    override fun getAnchorView(): View? {
        return findViewCached(R.id.header)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_units_selection_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun setupViewModel() {
        (App.appComponent as AppComponent3)
            .let {
                bleSyncService = it.bleSyncServiceProvider.get()
                viewModel = UnitsViewModel(
                    p_2(it.medicationRepositoryProvider.get(), it.preferenceStoreProvider.get()),
                    it.newNetworkClient()
                )
            }
    }

    /**
     * The listener is called before dismiss; with no listener, the sheet just closes.
     */
    override fun onUnitSelected(unit: MedicationUnitData) {
        listener?.onUnitSelected(unit)
        dismiss()
    }

    companion object
}
