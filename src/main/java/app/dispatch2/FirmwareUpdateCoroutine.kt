package app.dispatch2

import ble.fwupdate.UpdateEvent

/** Starts the firmware update for [deviceUuid] and forwards its events to [callback]. */
suspend fun FirmwareUpdateCoroutine(
    repository: FirmwareUpdateFlow,
    deviceUuid: String,
    callback: xk.e_2<UpdateEvent>,
) = repository.firmwareUpdateFlowService.update(deviceUuid, UpdateCallback(callback))
