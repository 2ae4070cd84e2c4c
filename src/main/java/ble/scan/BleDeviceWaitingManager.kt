/*
 * Waits a bounded time for the first scanned device whose advertised name matches a device model
 * and which passes a caller-supplied filter. waitForDeviceOrNull stores the model and filter in
 * fields, registers itself as a listener, starts the scan and polls foundDevice every 50 ms.
 * Meanwhile onDeviceFound, called by the scanner, sets foundDevice. A second concurrent wait on
 * the same instance would overwrite those shared fields.
 */
package ble.scan

import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import app.text.BleLogger

class BleDeviceWaitingManager(blePlatformScanner: PlatformScanner, bleLogger: BleLogger) : DeviceListener {

    private val scanner = blePlatformScanner
    private val logger = bleLogger

    private var model: DeviceModel? = null
    private val timeoutMillis = 15000
    private var foundDevice: BleVisibleDevice? = null
    private var filter: DeviceFilter? = null

    /**
     * Results are ignored until a wait has set the model. Names are compared case-insensitively
     * with both the normal and the OTA-mode name, and a device without a name never matches.
     */
    override fun onDeviceFound(device: BleVisibleDevice) {
        logger.logRedacted("deviceFound $device")
        model?.let {
            when (it) {
                DeviceModel.TS4 -> {
                    if (it.advertisementName.lowercase() != device.name?.lowercase() &&
                        it.advertisementNameOTAMode.lowercase() != device.name?.lowercase()) {
                        return
                    }
                    acceptIfQualifies(device)
                }
                else -> {
                    if (it.advertisementName.lowercase() != device.name?.lowercase() &&
                        it.advertisementNameOTAMode.lowercase() != device.name?.lowercase()) {
                        return
                    }
                    acceptIfQualifies(device)

                }
             }
        }
    }

    /**
     * A null filter rejects every device. A later qualifying device replaces an earlier one until
     * the poll loop notices it.
     */
    private fun acceptIfQualifies(device: BleVisibleDevice) {
        if (filter?.matches(device) == true) {
            logger.logRedacted("Found device that qualifies for current flow")
            foundDevice = device
        } else {
            logger.logRedacted("Device $device does not qualify for requested flow")
        }
    }

    suspend fun waitForDeviceOrNull(
        model: DeviceModel,
        services: List<String>,
        filter: DeviceFilter
    ): BleVisibleDevice? {
        this.model = model
        this.filter = filter
        // Reset so that a device found during an earlier wait is not returned.
        this.foundDevice = null
        val start = Clock.System.now().toEpochMilliseconds()

        scanner.addListener(this)
        try {
            scanner.startScan(services)

            // The check uses <=, so with the 15000 ms timeout the loop can keep polling until
            // about 15050 ms after start.
            while (Clock.System.now().toEpochMilliseconds() - start <= timeoutMillis) {
                if (foundDevice != null) {
                    break
                }

                delay(50)
            }
        } finally {
            // Reached on the found, the timeout and the cancellation paths.
            scanner.stopScan()
            scanner.removeListener(this)
        }
        // Null when the timeout passed without any qualifying device.
        return foundDevice
    }

}
