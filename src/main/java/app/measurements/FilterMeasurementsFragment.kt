/*
 * Runs a bottom sheet in which the user ticks which age buckets of measurements to keep. The
 * selection lives in filters, a list of TimelineAgeBucket ordinals copied from the "filtersKey"
 * argument in onCreate, so onCreate must run before onCreateView reads the list to tick the
 * matching boxes. Each row click flips its ordinal in the list and swaps its checkbox drawable.
 * Confirm hands the list to filterCallback. Reset first empties the list and the boxes, then hands
 * the list over. Both then dismiss the sheet.
 */
package app.measurements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.di.AppComponent3
import app.event.EventActions
import app.ui.pickers.setOnSafeClickListener
import ble.device.TimelineAgeBucket
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class FilterMeasurementsFragment(private val filterCallback: EventActions? = null) : BaseBottomSheet<BaseViewModel>() {

    override lateinit var viewModel: DefaultViewModel

    override fun getAnchorView(): View? =
        view?.findViewById<RelativeLayout>(R.id.header)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
        // The arguments must hold an integer list under "filtersKey"; if it is missing, !! throws
        // here. toMutableList makes a new list, so toggles never write back into the arguments
        // bundle.
        filters = requireArguments().getIntegerArrayList("filtersKey")!!.toMutableList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_filter_measurements, container, false)
        // Only ordinals of the three shown buckets pick a checkbox. Any other value maps to null,
        // which updateCheckbox ignores, and a repeated ordinal just ticks the same box again.
        for (option in filters) {
            updateCheckbox(true, when (option) {
                TimelineAgeBucket.monthsBelow3.ordinal -> view.findViewById(R.id.babyCheckbox)
                TimelineAgeBucket.months3To36.ordinal -> view.findViewById(R.id.toddlerCheckbox)
                TimelineAgeBucket.monthsAbove36.ordinal -> view.findViewById(R.id.olderCheckbox)
                else -> null
            })
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.filterBabyButton).setOnClickListener {
            toggleFilter(TimelineAgeBucket.monthsBelow3,
                    view.findViewById(R.id.babyCheckbox))
        }
        view.findViewById<LinearLayout>(R.id.filterToddlerButton).setOnClickListener {
            toggleFilter(TimelineAgeBucket.months3To36,
                    view.findViewById(R.id.toddlerCheckbox))
        }
        view.findViewById<LinearLayout>(R.id.filterOlderButton).setOnClickListener {
            toggleFilter(TimelineAgeBucket.monthsAbove36,
                    view.findViewById(R.id.olderCheckbox))
        }
        // The callback gets the live filters list, not a copy; with no callback the sheet only
        // closes.
        view.findViewById<TextView>(R.id.filterConfirmButton).setOnSafeClickListener {
            filterCallback?.onFiltersChanged(filters)
            dismiss()
        }
        view.findViewById<TextView>(R.id.filterResetButton).setOnSafeClickListener {
            // Clearing before the callback means the callback receives an empty list.
            filters.clear()
            view.findViewById<View>(R.id.babyCheckbox).setBackgroundResource(R.drawable.checkbox_unchecked)
            view.findViewById<View>(R.id.toddlerCheckbox).setBackgroundResource(R.drawable.checkbox_unchecked)
            view.findViewById<View>(R.id.olderCheckbox).setBackgroundResource(R.drawable.checkbox_unchecked)
            filterCallback?.onFiltersChanged(filters)
            dismiss()
        }
    }

    override fun setupViewModel() {
        // The cast throws if the application component is not an AppComponent3.
        val applicationComponent = App.appComponent as AppComponent3
        bleSyncService = applicationComponent.bleSyncServiceProvider.get()
        viewModel = applicationComponent.newTaskComponent()
    }

    private fun updateCheckbox(checked: Boolean, checkbox: View?) {
        if (checked) {
            checkbox?.setBackgroundResource(R.drawable.checkbox_checked)
        } else {
            checkbox?.setBackgroundResource(R.drawable.checkbox_unchecked)
        }
    }

    /**
     * A present ordinal is removed (first occurrence only) and its box unticked; an absent one is
     * appended and ticked. Toggling the same bucket twice restores whether it is in the list,
     * though the ordinal may then sit at the end.
     */
    fun  toggleFilter(ageGroup: TimelineAgeBucket, checkbox: View?) {
        if (filters.contains(ageGroup.ordinal)) {
            filters.remove(ageGroup.ordinal)
            updateCheckbox(false, checkbox)
        } else {
            filters.add(ageGroup.ordinal)
            updateCheckbox(true, checkbox)
        }
    }

    companion object {
        val TAG = Companion::class.java.simpleName
    }

    private lateinit var filters: MutableList<Int>

}
