/*
 * Presenter for a device tab that publishes paired devices, device names, pending temperature
 * readings and found devices through BehaviorSubjects, which hand the latest value to each new
 * subscriber. Callbacks from pairing and sync trigger reloads. refreshStateOnResume registers this
 * presenter with three services on DeviceManager and loads data, and unregisterListeners removes
 * it from the same three services. Every subscription is passed to bind with this presenter, and
 * any stream error is only logged, so the subjects keep their last value.
 */
package app.devicelist

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import ble.service.PairingCallback
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.util.applySchedulers
import app.data.Toggleable
import app.device2.DeviceManager
import app.errors.ErrorException
import ble.device.FinalTemp
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.util.bind as addTo
import app.sync.SyncListener
import app.sync.SyncState
import timber.log.Timber

class DeviceTabPresenter(
    val model: DeviceManager,
    appState: AppStateHolder
) : BaseViewModel(appState), PairingCallback, SyncListener, Toggleable {
    /**
     * Latest full list from getPairedDevices, replaced on each reload.
     */
    @JvmField
    val pairedDevices = BehaviorSubject.create<List<PairedDevice>>()
    /**
     * Filled only by onDevicesFound, separate from pairedDevices.
     */
    val deviceUpdates = BehaviorSubject.create<List<PairedDevice>>()
    @JvmField
    val measurements = BehaviorSubject.create<List<PendingTemperatureReading>>()
    val errors = BehaviorSubject.create<Unit>()
    @JvmField
    val deviceNames = BehaviorSubject.create<List<String?>>()

    override fun onDeviceSelected(pairedDevice: PairedDevice) {}

    /**
     * Only a completed sync reloads measurements; every other state and any error are ignored.
     */
    override fun onStateChanged(state: SyncState, error: ErrorException?) {
        if (state == SyncState.SyncCompleted) {
            loadMeasurements()
        }
    }

    override fun onDevicesFound(devices: List<PairedDevice>) {
        deviceUpdates.onNext(devices)
    }

    /**
     * After a removal, both the device list and the pending measurements are fetched again.
     */
    override fun onDeviceRemoved(pairedDevice: PairedDevice) {
        observeDevices()
        loadMeasurements()
    }

    /**
     * Each call starts a new subscription rather than reusing an earlier one.
     */
    fun observeDevices() {
        val disposable = model
            .getPairedDevices()
            .applySchedulers()
            .subscribe(
                { devices ->
                    pairedDevices.onNext(devices)
                },
                { error ->
                    Timber.e(error)
                }
            )
        disposable.addTo(this)
    }

    /**
     * Enabled publishes the names of the current paired devices in the same order; disabled
     * publishes an empty list so subscribers see the names cleared.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            model
                .getPairedDevices()
                .map { devices -> devices.map { device -> device.name } }
                .applySchedulers()
                .subscribe({ names -> deviceNames.onNext(names) }, { e -> Timber.e(e) })
                .addTo(this)
        } else {
            deviceNames.onNext(listOf())
        }
    }

    override fun onError(exception: Exception) {}

    override fun onPairingResult(pairedDevice: PairedDevice, temp: FinalTemp) {}

    /**
     * Counterpart of refreshStateOnResume; both touch the same three services.
     */
    fun unregisterListeners() {
        model.bleSyncService.removeListener(this)
        model.syncService.removeListener(this)
        model.firmwareUpdateManager.removeListener(this)
    }

    /**
     * Attaches this presenter to the three services again and reloads the devices and the pending
     * measurements, as the tab is shown again.
     */
    fun refreshStateOnResume() {
        model.bleSyncService.addListener(this)
        model.syncService.addListener(this)
        model.firmwareUpdateManager.addListener(this)
        observeDevices()
        loadMeasurements()
    }

    /**
     * Results go straight into measurements; on failure the previous list stays.
     */
    fun loadMeasurements() {

        val sub = model
            .getPendingMeasurements()
            .applySchedulers()
            .subscribe(measurements::onNext, { e -> Timber.e(e) })
        sub.addTo(this)
    }
}
