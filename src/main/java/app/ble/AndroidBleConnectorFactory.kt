/*
 * Builds a BLEAndroidConnector from the Context held since construction and the logger,
 * received-message queue and sync service passed to each createConnector call.
 */
package app.ble

import android.content.Context
import app.text.BleLogger
import ble.service.SyncAsyncOperationService

class AndroidBleConnectorFactory(private val context: Context) : BleConnectorFactory {

    override fun createConnector(
        logger: BleLogger,
        queue: BleReceivedMessageQueue,
        syncService: SyncAsyncOperationService
    ): BleConnector {
        return BLEAndroidConnector(
            context,
            logger,
            queue,
            syncService
        )
    }
}
