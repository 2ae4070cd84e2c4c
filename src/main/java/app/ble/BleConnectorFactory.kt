package app.ble

import app.text.BleLogger
import ble.service.SyncAsyncOperationService

/**
 * Builds the platform's BLE connector (AndroidBleConnectorFactory gives a BLEAndroidConnector).
 */
interface BleConnectorFactory {
    fun createConnector(
        logger: BleLogger,
        queue: BleReceivedMessageQueue,
        syncService: SyncAsyncOperationService
    ): BleConnector
}
