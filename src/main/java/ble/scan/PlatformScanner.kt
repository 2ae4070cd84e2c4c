/*
 * Scanner contract: register listeners, then start and stop scanning by service UUIDs.
 */
package ble.scan

interface PlatformScanner {
    fun addListener(listener: DeviceListener)
    fun removeListener(listener: DeviceListener)

    fun startScan(serviceUUIDs: List<String>)
    fun stopScan()
}
