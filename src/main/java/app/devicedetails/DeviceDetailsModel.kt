package app.devicedetails

import app.data.FirmwareUpdateManager
import ble.fwupdate.FirmwareUpdateFlowService
import ble.service.BlePairingHelper
import ble.service.BleSyncService

/**
 * Groups the services the details screen uses; the fragment removes the view model from three of
 * them on stop.
 */
class DeviceDetailsModel(@JvmField val bleService: BlePairingHelper,
                         @JvmField
                         val bleSyncService: BleSyncService,
                         @JvmField
                         val firmwareService: FirmwareUpdateManager,
                         @JvmField
                         val firmwareUpdateFlowService: FirmwareUpdateFlowService)
