/*
 * Receives each device the scanner reports while the listener is registered.
 */
package ble.scan

import ble.device.BleVisibleDevice

interface DeviceListener {
    fun onDeviceFound(device: BleVisibleDevice)
}
