/*
 * Tracks whether pending readings wait to be assigned and merges that with an enabled flag into
 * one Boolean stream. Finished syncs, device pairings and direct calls reload the pending list
 * into stateFlow, setEnabled feeds syncFlow, and combinedState ORs the two. AppNetworkPresenter
 * calls loadUnassignedMeasurements on resume and onCleared on destroy.
 */
package app.sync3

import app.clinical.PairedDevice
import app.data.FirmwareUpdateManager
import app.data.ReminderService
import app.data.Toggleable
import app.errors.ErrorException
import app.reminder.notification.LocalNotificationManager
import app.sync.SyncService
import app.sync.SyncState
import app.util.bind as bindTo
import app.viewmodel.BaseSyncViewModel
import ble.device.FinalTemp
import ble.service.BleSyncService
import ble.service.ReadingTimelineAssigner
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.ObservableSource as Source
import io.reactivex.rxjava3.core.Observable as Stream
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.ObjectHelper as Checks
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import io.reactivex.rxjava3.internal.operators.observable.ObservableCombineLatest as CombineLatest
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable as Just
import io.reactivex.rxjava3.subjects.BehaviorSubject as ValueSubject
import app.util.applySchedulers

class SyncViewModel(
    val localNotificationService: LocalNotificationManager,
    val reminderService: ReminderService,
    syncService: SyncService,
    private val bleSyncService: BleSyncService,
    private val firmwareService: FirmwareUpdateManager,
    @JvmField
    val pendingTemperatureService: ReadingTimelineAssigner): BaseSyncViewModel(syncService,bleSyncService),
    Toggleable {
    /**
     * Holds whether unassigned measurements exist. It holds false until the first load finishes.
     */
    @JvmField
    val stateFlow = ValueSubject.createDefault<Boolean?>(false)
    /**
     * Holds the last value passed to setEnabled. It holds false until setEnabled is first called.
     */
    val syncFlow = ValueSubject.createDefault<Boolean?>(false)

    // Emits the combination of both flags whenever either of them changes.
    val combinedState: Stream<Boolean> = run {
        // With no iterable and delayError false, only these two subjects are combined, and an
        // error from either ends the stream at once.
        val sources = arrayOf<Source<Boolean?>>(stateFlow, syncFlow)
        // Null counts as false, so (null, true) gives true and (false, null) gives false.
        val combiner = RxFunctions.toFunction<Boolean?, Boolean?, Boolean> { b1, b2 ->
            b1 == true || b2 == true
        }
        val bufferSize = Flowable.bufferSize()
        Checks.verifyPositive(bufferSize, "bufferSize")
        // The buffer is twice the Rx buffer size. The positivity check runs on the base size, before the
        // shift doubles it.
        CombineLatest(sources, null, combiner, bufferSize shl 1, false)
    }
    /**
     * Holds only the current pending-readings load; each reload clears it first.
     */
    val disposables = CompositeDisposable()

    /**
     * The base class handles the state first; only SyncCompleted reloads, and other states leave
     * stateFlow as it is.
     */
    override fun onSyncStateChanged(state: SyncState, error: ErrorException?) {
        super.onSyncStateChanged(state, error)
        if (state == SyncState.SyncCompleted){
            loadUnassignedMeasurements()
        }
    }


    /**
     * After the base handling, every pairing reloads the pending readings.
     */
    override fun onDevicePaired(pairedDevice: PairedDevice, temp: FinalTemp) {
        super.onDevicePaired(pairedDevice, temp)
        loadUnassignedMeasurements()
    }

    fun loadUnassignedMeasurements(){
        // Clearing disposes any load still running, so an older result cannot overwrite a newer
        // one; after two quick calls only the second stays subscribed.
        disposables.clear()
        Just { pendingTemperatureService.getPendingReadings() }
            .applySchedulers()
            .subscribe({ measurements ->
                stateFlow.onNext(measurements.isNotEmpty())
            }, {
                // A failed load counts as no pending readings, so combinedState then depends only
                // on syncFlow.
                stateFlow.onNext(false)
            })
            .bindTo(disposables)
    }

    /**
     * Each call emits even when the value is unchanged, and combinedState emits again because
     * combine-latest does not drop repeats.
     */
    override fun setEnabled(isEnabled: Boolean) {
        syncFlow.onNext(isEnabled)
    }

    /**
     * Only the load subscription is disposed; stateFlow and syncFlow stay open and keep their last
     * values.
     */
    fun onCleared() {
        disposables.dispose()
    }
}
