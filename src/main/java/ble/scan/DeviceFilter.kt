/*
 * Decides whether a scanned device qualifies for the current wait.
 */
package ble.scan

import ble.device.BleVisibleDevice

interface DeviceFilter {
    fun matches(device: BleVisibleDevice): Boolean
}
