/*
 * Runs the screen where unassigned measurements are listed, selected, filtered by age group, then
 * assigned or deleted. onCreate subscribes six view model subjects, each to a
 * ManageMeasurementsListener numbered 0 to 5, before loadInitialData runs. Clicks and the
 * select-all path flip the selected flag on SelectableMeasurement items and then call
 * updateToolbar, which derives every button state from the view model. Filter changes and onResume
 * both reload through loadUnassignedMeasurements, each tagged with a ManageAction.
 */
package com.peldero.bfc.ui.measurements.manage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.ui.pickers.setOnSafeClickListener
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.event.EventActions
import app.data.TimeFormatter
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.garrevel.ViewClickHandler
import app.measurements.AssignMeasurementsViewModel
import app.measurements.ClearSelectionAction
import app.measurements.ConfirmDeleteAction
import app.measurements.ManageMeasurementsListener
import app.measurements.MeasurementAdapter
import app.measurements.MeasurementClickListener
import app.measurements.OpenFiltersAction
import app.measurements.SelectableMeasurement
import app.measurements.ValidateMeasurementsAction
import measurement.MeasurementModel
import app.prefs.AppPreferences as DeviceSettings
import app.reminder3.TimelineAdapter

class ManageMeasurementsActivity: BaseActivity<AssignMeasurementsViewModel>(), MeasurementClickListener,
    EventActions {
    /**
     * Base class services are assigned first because bleSyncService must already be set when it is
     * copied into the view model below.
     */
    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        navigationManager = component.feverCareCallbacksProvider.get()
        networkService = component.networkProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        awsConfigService = component.deviceRepositoryProvider.get()
        viewModel = AssignMeasurementsViewModel(
            MeasurementModel(
                component.timelineRepositoryProvider.get(),
                component.readingTimelineAssignerProvider.get()
            ), component.newNetworkClient()
        )
        viewModel.bleSyncService = bleSyncService
        viewModel.syncService = component.syncServiceImplProvider.get()
        adapterFactory = component.timeFormatterProvider.get()
        preferenceService = component.settingsProvider.get()
    }

    companion object {}

    override lateinit var viewModel: AssignMeasurementsViewModel
    lateinit var adapterFactory: TimeFormatter
    lateinit var preferenceService: DeviceSettings

    /**
     * Select-all state set only by onSelectAllChanged and read back by isSelectAll.
     */
    var selectAll: Boolean = false

    /**
     * The header layout serves as this screen's anchor view.
     */
    override fun getAnchorView(): View? = findViewById<RelativeLayout>(R.id.header)

    /** A view of this screen's layout by id, as the screen's Java handlers look them up. */
    fun findCachedView(id: Int): View? = findViewById(id)

    /** The select-all button's names for updateToolbar and clearSelection (ViewClickHandler kind 3). */
    fun updateSelectionState() = updateToolbar()
    fun selectAll(measurements: List<SelectableMeasurement>, recycler: RecyclerView) = clearSelection(measurements, recycler)

    /**
     * Marks every given measurement selected, tells a non-null adapter the whole data set changed,
     * then refreshes the toolbar. An empty list only refreshes the toolbar. selectAll above
     * forwards here with the same arguments.
     */
    fun clearSelection(measurements: List<SelectableMeasurement>, recycler: RecyclerView) {
        measurements.forEach{
            it.selected = true
        }
        recycler.adapter?.notifyDataSetChanged()
        updateToolbar()
    }

    /**
     * Returns false when no TimelineViewHolder is bound at index in timelinesRecycler, for
     * instance when the row is off screen. Otherwise it returns true, and it toggles only when
     * index lies inside the holder adapter's timelines.
     */
    fun doToggle(index: Int): Boolean {
        val recycler = findViewById<RecyclerView>(R.id.timelinesRecycler)
        val holder = recycler.findViewHolderForAdapterPosition(index) as? TimelineAdapter.TimelineViewHolder ?: return false
        if (index >= 0 && index < holder.adapter.timelines.size)
            holder.toggleSelection(holder.adapter.timelines[index])
        return true
    }

    /**
     * With no selection, delete and assign are disabled, the label offers select all and the
     * delete group fades to 0.3 alpha. With a selection but no selected timeline, only assign
     * stays disabled.
     */
    fun updateToolbar() {
        val hasItems = viewModel.hasSelectedMeasurements()
        findViewById<ImageView>(R.id.deleteButton).isEnabled = hasItems
        val hasSelectedTimeline = hasItems && viewModel.selectedTimeline != null
        findViewById<TextView>(R.id.assignButton).isEnabled = hasSelectedTimeline
        findViewById<TextView>(R.id.deselectButton).setText(if (hasItems) R.string.deselect_all else R.string.select_all)
        findViewById<LinearLayout>(R.id.deleteLayout).alpha = if (hasItems) 1f else 0.3f
    }

    override fun onSelectAllChanged(isSelected: Boolean) {
        selectAll = isSelected
    }

    /**
     * An empty age group list means no filter is applied.
     */
    override fun isFilterActive(): Boolean {
        return viewModel.allowedAgeGroupOrdinals.isNotEmpty()
    }

    override fun isSelectAll(): Boolean {
        return selectAll
    }

    /**
     * The list is stored before the reload tagged Filter is requested; an empty list turns
     * isFilterActive off.
     */
    override fun onFiltersChanged(ageGroups: List<Int>) {
        viewModel.allowedAgeGroupOrdinals = ageGroups
        viewModel.loadUnassignedMeasurements(ManageAction.Filter)
    }

    override fun onMeasurementClick(measurement: SelectableMeasurement) {
        measurement.selected = !measurement.selected

        // Any manual click turns automatic selection off.
        viewModel.autoSelectEnabled = false

        // Only the clicked row is rebound. indexOf relies on equality, and an item not found gives
        // -1, so nothing is notified.
        findViewById<RecyclerView>(R.id.measurementsRecycler).let { recycler ->
            val adapter = recycler.adapter
            if (adapter is MeasurementAdapter) {
                val idx = adapter.items.indexOf(measurement)
                if (idx >= 0) adapter.notifyItemChanged(idx)
            }
        }

        updateToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assign_measurements)

        // Delete starts disabled; updateToolbar enables it once something is selected.
        findViewById<ImageView>(R.id.deleteButton).isEnabled = false

        viewModel.measurementsSubject.subscribe(
            ManageMeasurementsListener(this, 0),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        viewModel.hasSelectionSubject.subscribe(
            ManageMeasurementsListener(this, 1),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        viewModel.timelinesSubject.subscribe(
            ManageMeasurementsListener(this, 2),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        viewModel.doneSubject.subscribe(
            ManageMeasurementsListener(this, 3),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        viewModel.selectedIndexSubject.subscribe(
            ManageMeasurementsListener(this, 4),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        viewModel.selectedMeasurementsSubject.subscribe(
            ManageMeasurementsListener(this, 5),
            RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION,
        )
        // Called only after all six subscriptions exist, so the data it loads meets listeners
        // already in place.
        viewModel.loadInitialData()

        findViewById<ImageView>(R.id.closeButton).setOnSafeClickListener(action = ClearSelectionAction(this))
        // The select button takes a plain ViewClickHandler listener, unlike the other buttons'
        // setOnSafeClickListener actions.
        findViewById<TextView>(R.id.deselectButton).setOnClickListener(ViewClickHandler(this))
        findViewById<TextView>(R.id.assignButton).setOnSafeClickListener(action = ValidateMeasurementsAction(this))
        findViewById<ImageView>(R.id.deleteButton).setOnSafeClickListener(action = ConfirmDeleteAction(this))
        findViewById<ImageView>(R.id.filterButton).setOnSafeClickListener(action = OpenFiltersAction(this))
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        // Every resume reloads the list, tagged Resume, after the view model's own onResume.
        viewModel.loadUnassignedMeasurements(ManageAction.Resume)
    }

}
