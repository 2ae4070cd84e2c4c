/*
 * Holds the device-details state for the sheet and answers pairing, toggle and firmware-update
 * callbacks by pushing values into its BehaviorSubjects. loadDeviceDetails fetches through
 * DeviceFetchEmitter. onDevicesFound matches the paired list by serial number and republishes
 * deviceDetails. setEnabled and onUpdatingChanged feed the firmware and progress streams.
 */
package app.devicedetails

import app.zalteto.ForwardingConsumer as Consumer
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.PairedDevice
import app.data.Toggleable
import app.util.bind
import ble.device.FinalTemp
import ble.fwupdate.UpdateStateListener
import ble.service.PairingCallback

class DeviceDetailsViewModel(
    @JvmField
    val services: DeviceDetailsModel,
    appState: AppStateHolder
) : BaseViewModel(appState), PairingCallback, Toggleable, UpdateStateListener {

    lateinit var deviceDetails: DeviceDetails
    var macAddress: String? = null
    @JvmField
    val devicePublisher: io.reactivex.rxjava3.subjects.BehaviorSubject<DeviceDetails> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    @JvmField
    val pairedDevicePublisher: io.reactivex.rxjava3.subjects.BehaviorSubject<PairedDevice> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val firmwareUpdatePublisher: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val progressPublisher: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    override fun onDeviceSelected(pairedDevice: PairedDevice) {
        //do nothing
    }

    /**
     * Example: if the list holds serials A and B and the current device has B, B's record replaces
     * pairedDevice and isPaired becomes true; an empty list sets isPaired to false. deviceDetails
     * must already be set.
     */
    override fun onDevicesFound(pairedDevices: List<PairedDevice>) {
        // look for the current device in the paired list
        pairedDevices.find {
            it.serialNumber == deviceDetails.pairedDevice.serialNumber
        }?.let {
            // the device is still paired, take its current record
            deviceDetails.pairedDevice = it
            deviceDetails.isPaired = true
        } ?: run {
            // the device is no longer paired
            deviceDetails.isPaired = false
        }
        // Emitted in both branches, so subscribers see every re-check.
        devicePublisher.onNext(deviceDetails)
    }

    override fun onError(exception: Exception) {}

    /**
     * When enabled, publishes whether a firmware file exists for the current device; when
     * disabled, always publishes false.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            firmwareUpdatePublisher.onNext(services.firmwareService.isFirmwareFileAvailable(deviceDetails.pairedDevice))
        } else {
            firmwareUpdatePublisher.onNext(false)
        }
    }

    override fun onDeviceRemoved(pairedDevice: PairedDevice) {
        // reload to check whether the device is still paired
        loadDeviceDetails()
    }

    override fun onPairingResult(pairedDevice: PairedDevice, temp: FinalTemp) {
        //do nothing
    }

    override fun onUpdatingChanged(isUpdating: Boolean) {
        progressPublisher.onNext(isUpdating)
    }

    /**
     * A null macAddress skips the fetch. Success goes to DetailsStateConsumer and failure to a
     * ForwardingConsumer on errorState; the disposable is bound to this view model.
     */
    fun loadDeviceDetails() {
        macAddress?.let {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate(DeviceFetchEmitter(services, it, 0)))
                .subscribe(
                    DetailsStateConsumer(this@DeviceDetailsViewModel, 0), Consumer(errorState, 4)
                ).bind(this)
        }
    }

}
