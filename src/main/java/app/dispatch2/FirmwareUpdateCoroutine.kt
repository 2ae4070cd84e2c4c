package app.dispatch2

import ble.fwupdate.UpdateEvent
import io.reactivex.rxjava3.core.ObservableEmitter

/** Starts the firmware update for [deviceUuid] and forwards its events to [callback]. */
suspend fun FirmwareUpdateCoroutine(
    repository: FirmwareUpdateFlow,
    deviceUuid: String,
    callback: ObservableEmitter<UpdateEvent>,
) = repository.firmwareUpdateFlowService.update(deviceUuid, UpdateCallback(callback))
