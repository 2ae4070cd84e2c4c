package app.measurements

import androidx.recyclerview.widget.RecyclerView
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

/**
 * The measurement selection of the manage-measurements screen: the selected flags of the view
 * model's measurements.
 */
class MeasurementSelectionTracker(private val activity: ManageMeasurementsActivity) {
    /** Deselects every measurement, then redraws the list and the toolbar. */
    fun clear() {
        activity.viewModel.measurements.forEach { it.selected = false }
        activity.findViewById<RecyclerView>(R.id.measurementsRecycler)?.adapter?.notifyDataSetChanged()
        activity.updateToolbar()
    }
}

/** The selection tracker of this screen's measurements. */
val ManageMeasurementsActivity.selectionTracker: MeasurementSelectionTracker
    get() = MeasurementSelectionTracker(this)
