/*
 * Keeps the screen state for filing unassigned temperature readings under a timeline and pushes it
 * to the screen through BehaviorSubjects. loadInitialData fetches the timelines, and
 * loadUnassignedMeasurements fetches the readings, again after each pairing result or completed
 * sync while the view model is registered between onResume and onPause. refresh publishes the rows
 * and runs autoSelectTimeline, which picks a timeline by age range until the user picks one
 * through onTimelineSelected. assignSelectedMeasurements then sends the checked readings to the
 * model and signals doneSubject, or errorState on failure.
 */
package app.measurements

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.clinical.Timeline
import app.dispatch2.ActionDispatcher
import app.errors.ErrorException
import app.util.applySchedulers
import measurement.MeasurementModel
import app.reminder3.ReassignSelectionListener
import app.sync.SyncListener
import app.sync.SyncService
import app.sync.SyncState
import app.util.bind as bindTo
import ble.device.FinalTemp
import ble.device.TimelineAgeBucket as TimelineAgeRange
import ble.service.BleSyncService
import ble.service.PairingCallback
import com.peldero.bfc.ui.measurements.manage.ManageAction
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AssignMeasurementsViewModel(
    val model: MeasurementModel,
    appState: AppStateHolder
) : BaseViewModel(appState), PairingCallback, SyncListener, ReassignSelectionListener {

    @JvmField
    var timelines: List<Timeline>? = null
    @JvmField
    var selectedTimeline: Timeline? = null
    @JvmField
    var allowedAgeGroupOrdinals: List<Int> = emptyList()
    /**
     * Stays unknown until autoSelectTimeline first selects a timeline; later calls then reuse that
     * range instead of the newest reading's range.
     */
    var selectedAgeRange: TimelineAgeRange = TimelineAgeRange.unknown
    /**
     * Cleared by a manual pick or by a disallowed remembered range, and nothing here sets it back
     * to true.
     */
    var autoSelectEnabled = true
    @JvmField
    var measurements: List<SelectableMeasurement> = emptyList()
    /**
     * Only used to find the newest reading, whose age range drives auto-selection while no range
     * is remembered.
     */
    var newMeasurements: List<SelectableMeasurement> = emptyList()

    @JvmField
    val timelinesSubject = BehaviorSubject.create<List<Timeline>>()
    val doneSubject = BehaviorSubject.create<Unit>()
    val selectedIndexSubject = BehaviorSubject.create<Int>()
    val measurementsSubject = BehaviorSubject.create<List<SelectableMeasurement>>()
    val selectedMeasurementsSubject = BehaviorSubject.create<List<SelectableMeasurement>>()

    val hasSelectionSubject = BehaviorSubject.create<Boolean>()

    fun assignSelectedMeasurements() {
        val timeline = selectedTimeline

        // Without a target timeline the call emits nothing on any subject.
        if (timeline == null) {
            return
        }

        val measurements: List<PendingTemperatureReading> = getSelectedMeasurements().map { it.reading }

        model.assignMeasurements(measurements, timeline.uuid).applySchedulers().subscribe(
            { doneSubject.onNext(it) },
            { errorState.onNext(it) }
        ).bindTo(this)
    }

    override fun onTimelineSelected(timeline: Timeline) {
        selectedTimeline = timeline
        // -1 is not a position in timelines, unlike the indices autoSelectTimeline emits.
        selectedIndexSubject.onNext(-1)
        autoSelectEnabled = false
    }

    override fun onDeviceRemoved(pairedDevice: PairedDevice) {
    }

    override fun onDevicesFound(devices: List<PairedDevice>) {
    }

    fun hasSelectedMeasurements() = measurements.any { it.selected }

    // Selects the only timeline matching the age range of the newest measurement,
    // or the age range chosen before, if it is still available
    fun autoSelectTimeline() {
        if (!autoSelectEnabled) return

        // A reading without a timestamp counts as 0, so it loses to any reading that has one.
        val latestMeasurement = newMeasurements.maxByOrNull { it.reading.measurementTimestamp ?: 0L }
        var ageRange = TimelineAgeRange.fromName(latestMeasurement?.reading?.ageSmarRange)

        // A range remembered from an earlier call wins over the newest reading's range, unless the
        // allowed list excludes it.
        if (selectedAgeRange != TimelineAgeRange.unknown) {
            if (allowedAgeGroupOrdinals.isNotEmpty() && !allowedAgeGroupOrdinals.contains(selectedAgeRange.ordinal)) {
                autoSelectEnabled = false
                return
            }
            ageRange = selectedAgeRange
        }

        timelines?.let { timelines ->
            val timelinesForAgeRange = timelines.filter { TimelineAgeRange.fromTimeline(it) == ageRange }
            // Selection happens only when exactly one timeline has this range; with none, or with
            // two, nothing changes.
            if (timelinesForAgeRange.count() == 1) {
                // Compares each row's stored range name with the enum name, over all rows rather
                // than only filteredMeasurements.
                val measurementsForAgeRange = measurements.filter {
                    it.reading.ageSmarRange == ageRange.name
                }
                val index = this.timelines!!.indexOf(timelinesForAgeRange[0])
                selectedTimeline = timelinesForAgeRange[0]
                selectedIndexSubject.onNext(index)
                selectedMeasurementsSubject.onNext(measurementsForAgeRange)
                // Remembers the first range that actually led to a selection.
                if (selectedAgeRange == TimelineAgeRange.unknown) {
                    selectedAgeRange = ageRange
                }
            }
        }
    }

    fun loadUnassignedMeasurements(action: ManageAction) {
        // The action passed along is Reading after a pairing result and Sync after a completed
        // sync.
        model.getUnassignedMeasurements().applySchedulers().subscribe(
            ActionDispatcher(this, action),
            { errorState.onNext(it) }
        ).bindTo(this)
    }

    /** Loads the timelines to assign to, most recently active first; listener 1 stores them. */
    @Suppress("UNCHECKED_CAST")
    fun loadInitialData() {
        (io.reactivex.rxjava3.core.Single.create(MeasurementsSource(model, 0)) as io.reactivex.rxjava3.core.Single<List<Timeline>>)
            .applySchedulers()
            .subscribe(ManageViewModelListener(this, 1), ManageViewModelListener(this, 0))
            .bindTo(this)
    }

    fun getSelectedMeasurements() = measurements.filter { it.selected }
    /**
     * The JVM name avoids a clash with getSelectedMeasurements, which a plain getter for this
     * property would also be called.
     */
    @get:JvmName("selectedMeasurementsList")
    val selectedMeasurements get() = getSelectedMeasurements()

    override fun onPairingResult(pairedDevice: PairedDevice, temp: FinalTemp) {
        loadUnassignedMeasurements(ManageAction.Reading)
    }

    override fun onStateChanged(state: SyncState, possibleErrorState: ErrorException?) {
        when (state) {
            // Only a finished sync reloads the list; every other state, and the error passed with
            // it, is ignored.
            SyncState.SyncCompleted -> loadUnassignedMeasurements(ManageAction.Sync)
            else -> {
                // Do nothing
            }
        }
    }

    override fun onError(exception: Exception) {

    }

    override fun onDeviceSelected(pairedDevice: PairedDevice) {
    }

    // Set by the screen: while it is resumed this view model hears their pairing results and sync states.
    lateinit var bleSyncService: BleSyncService
    lateinit var syncService: SyncService

    /**
     * Both lateinit services must be set before this runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun onResume() { bleSyncService.addListener(this); syncService.addListener(this) }

    fun onPause() { bleSyncService.removeListener(this); syncService.removeListener(this) }

    /** Where listener 4 (ActionDispatcher) reads the temperature unit: the app state's preferences. */
    val repositories: AppStateHolder get() = appState

    /** Reading-type ordinals the list is filtered by; empty shows every type. */
    var selectedTypes: List<Int> = emptyList()

    /** The measurements that pass selectedTypes, in list order. */
    var filteredMeasurements: List<SelectableMeasurement> = emptyList()

    /** Whether the unassigned list is empty, after each rebuild. */
    val emptySubject = BehaviorSubject.create<Boolean>()

    /** The filtered list, after each rebuild. */
    val filteredSubject = BehaviorSubject.create<List<SelectableMeasurement>>()

    /**
     * Publishes the rebuilt list to the screen: the shown (filtered) rows, whether any is checked,
     * and the timeline picked for them.
     */
    fun refresh() {
        measurementsSubject.onNext(filteredMeasurements)
        hasSelectionSubject.onNext(hasSelectedMeasurements())
        // Runs after the list is published, so any selection it emits follows the rows it refers
        // to.
        autoSelectTimeline()
    }
}
