package app.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.peldero.bfc.database.model.TimelineItemType
import com.kaz.braunthermometer.R

/**
 * Bottom sheet for picking which timeline item types the timeline shows, the timeline's twin of
 * FilterMeasurementsFragment: it edits its own list of TimelineItemType ordinals (its checkboxes
 * toggle them through CheckboxClickListener) and reports that list through filterCallback only on
 * confirm or reset.
 */
class TimelineFilterFragment(private val filterCallback: EventActions? = null) : BaseBottomSheet<BaseViewModel>() {

    override lateinit var viewModel: DefaultViewModel

    /** This is assigned in onCreate, which runs before onCreateView reads it. */
    private lateinit var filters: MutableList<Int>

    override fun getAnchorView(): View? =
        view?.findViewById<RelativeLayout>(R.id.header)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
        filters = requireArguments().getIntegerArrayList("filtersKey")!!.toMutableList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_filter_timeline, container, false)
        for ((index, id) in CHECKBOXES.withIndex()) {
            val checkbox = view.findViewById<View>(id)
            updateCheckbox(filters.contains(TYPES[index].ordinal), checkbox)
            checkbox.setOnClickListener(CheckboxClickListener(this, view, index))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback receives this same mutable list instance, not a copy.
        view.findViewById<TextView>(R.id.filterConfirmButton).setOnSafeClickListener {
            filterCallback?.onFiltersChanged(filters)
            dismiss()
        }
        view.findViewById<TextView>(R.id.filterResetButton).setOnSafeClickListener {
            filters.clear()
            for (id in CHECKBOXES) {
                updateCheckbox(false, view.findViewById(id))
            }
            filterCallback?.onFiltersChanged(filters)
            dismiss()
        }
    }

    override fun setupViewModel() {
        val applicationComponent = App.appComponent as AppComponent3
        bleSyncService = applicationComponent.bleSyncServiceProvider.get()
        viewModel = applicationComponent.newTaskComponent()
    }

    /** Toggles the type in the filter list and shows the new state on its checkbox. */
    fun onTypeChecked(type: TimelineItemType, checkbox: View) {
        if (filters.contains(type.ordinal)) {
            filters.remove(type.ordinal)
            updateCheckbox(false, checkbox)
        } else {
            filters.add(type.ordinal)
            updateCheckbox(true, checkbox)
        }
    }

    private fun updateCheckbox(checked: Boolean, checkbox: View?) {
        checkbox?.setBackgroundResource(if (checked) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
    }

    companion object {
        val TAG = TimelineFilterFragment::class.java.simpleName

        /** The checkboxes in CheckboxClickListener's index order, and their types. */
        private val CHECKBOXES = intArrayOf(R.id.temperatureCheckbox, R.id.symptomsCheckbox,
            R.id.medicationCheckbox, R.id.notesCheckbox, R.id.questionsCheckbox, R.id.visitsCheckbox)
        private val TYPES = arrayOf(TimelineItemType.Temperature, TimelineItemType.Symptom,
            TimelineItemType.Medications, TimelineItemType.Note, TimelineItemType.QuestionList,
            TimelineItemType.DoctorVisitLogs)
    }
}
