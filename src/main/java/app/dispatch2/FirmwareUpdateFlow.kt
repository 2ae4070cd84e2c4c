/*
 * Holds the firmware update service that FirmwareUpdateCoroutine calls to start a device update.
 */
package app.dispatch2

import ble.fwupdate.FirmwareUpdateFlowService

class FirmwareUpdateFlow(
    val firmwareUpdateFlowService: FirmwareUpdateFlowService,
)
