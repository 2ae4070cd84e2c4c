/*
 * A bottom sheet that lets the user search for a medication, reports the pick to the listener it
 * was built with, and then closes. onViewCreated installs the adapter and layout manager,
 * subscribes to the view model's results and loads the full list. It routes search-field events
 * either to a full reload or to a search. It then attaches two layout listeners, including the one
 * that fixes the sheet's height once the list first fills. The view model comes from the injection
 * in setupViewModel.
 */
package medications.selection

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseBottomSheet
import app.dispatch.ActionDispatcher
import app.dispatch3.DispatchRunnable
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.view.SearchEditText
import com.kaz.braunthermometer.R
import javax.inject.Inject

class MedicationSelectionSheet(private val listener: MedicationSelectListener? = null) : BaseBottomSheet<MedicationViewModel>(),
    MedicationSelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the listener it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Set by the injection in setupViewModel; onViewCreated reads it, so that injection has to run
     * first.
     */
    @Inject
    override lateinit var viewModel: MedicationViewModel
    /**
     * Main-thread handler for the delayed dispatch of a query. It holds at most one pending
     * runnable, because each query change clears it before posting.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    companion object {}

    /** The sheet's view with this id, or null while the sheet has no view. */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    override fun getAnchorView(): View {
        return requireView().findViewById<TextView>(R.id.header)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.medicationsRecycler).adapter =
            MedicationAdapter(emptyList(), this)
        requireView().findViewById<RecyclerView>(R.id.medicationsRecycler).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // The subscription is made before the first load so that the list reaches the sheet, and
        // the BehaviorSubject also replays its latest list to this new subscriber.
        viewModel.results.subscribe(ActionDispatcher(this), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        viewModel.loadMedications()

        // Cancelling the query reloads the full list instead of searching.
        requireView().findViewById<SearchEditText>(R.id.medicationsSearchField).onQueryCanceled = {
            viewModel.loadMedications()
        }

        // An emptied query also falls back to the full list.
        requireView().findViewById<SearchEditText>(R.id.medicationsSearchField).onEmptyQuery = {
            viewModel.loadMedications()
        }

        // Each change searches at once and restarts a one-second timer. For example, typing "asp"
        // and then "aspi" within a second leaves only the runnable for "aspi" pending.
        requireView().findViewById<SearchEditText>(R.id.medicationsSearchField).onQueryChanged = { query: String ->
            viewModel.search(query)

            timeoutHandler.removeCallbacksAndMessages(null)
            timeoutHandler.postDelayed(DispatchRunnable(this, query), 1000)
        }

        this.view?.viewTreeObserver?.addOnGlobalLayoutListener(TextClampListener(this))

        // HeightAdjustingListener removes itself from this same observer once the list has items.
        requireView().findViewById<RecyclerView>(R.id.medicationsRecycler).viewTreeObserver.addOnGlobalLayoutListener(
            HeightAdjustingListener(this)
        )
    }

    /**
     * Passes the pick on, which does nothing when no listener was given, and closes the sheet in
     * either case.
     */
    override fun onMedicationSelected(medicationName: String, medicationKey: String) {
        listener?.onMedicationSelected(medicationName, medicationKey)
        dismiss()
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_medications_selection_bottom_sheet, container, false)
    }

    override fun onDestroy() {
        // Remove all callbacks and messages with token null (ie. all callbacks and messages).
        timeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
