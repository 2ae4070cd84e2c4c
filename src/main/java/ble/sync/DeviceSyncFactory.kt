package ble.sync

import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.clinical.PairedDevice
import app.crypto.AeadCipher
import app.data.AlarmCanceller
import app.data.StepNotifier
import app.device.MessageParser as Ts4MessageParser
import app.device.ReadingSync
import app.device.TS4SyncProtocol
import app.errors.ErrorCode
import app.errors.ErrorException
import app.sync.DeviceEventsSyncService
import app.sync.PendingMeasurementsSyncService
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.protocol.SyncProtocol
import ble.service.BleConnectionManager
import device.MessageParser as Ts7MessageParser
import device.ReadingSyncManager
import device.TS7SyncProtocol

/**
 * Builds the sync protocol for a paired device by its model, each with a parser of its own (as
 * FirmwareUpdaterFactory does for updates).
 */
class DeviceSyncFactory(
    private val connector: BleConnector,
    private val logger: BleLogger,
    private val cipher: AeadCipher,
    private val messageQueue: BleReceivedMessageQueue,
    private val ts4DataService: ReadingSync,
    private val ts7DataService: ReadingSyncManager,
    private val connectionManager: BleConnectionManager,
    private val alarmCanceller: AlarmCanceller,
    private val pendingMeasurementsSyncService: PendingMeasurementsSyncService,
    private val stepNotifier: StepNotifier,
    private val deviceEventsSyncService: DeviceEventsSyncService
) {
    fun create(device: BleVisibleDevice, pairedDevice: PairedDevice): SyncProtocol =
        when (DeviceModel.values().firstOrNull { it.modelName == pairedDevice.model }) {
            DeviceModel.TS7 -> TS7SyncProtocol(
                device, pairedDevice, connector, Ts7MessageParser(logger), logger, cipher, messageQueue,
                ts7DataService, connectionManager, alarmCanceller, pendingMeasurementsSyncService,
                stepNotifier, deviceEventsSyncService
            )
            DeviceModel.TS4 -> TS4SyncProtocol(
                device, pairedDevice, connector, Ts4MessageParser(logger), logger, cipher, messageQueue,
                ts4DataService, connectionManager, alarmCanceller, pendingMeasurementsSyncService,
                stepNotifier, deviceEventsSyncService
            )
            else -> throw ErrorException(ErrorCode.DeviceIncompatible)
        }
}
