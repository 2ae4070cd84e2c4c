/*
 * Chooses and builds the update protocol for a paired device's model. createUpdater matches
 * pairedDevice.model against DeviceModel.modelName. It then passes its stored dependencies,
 * together with a message parser of the matching type, to either TS7FirmwareUpdateProtocol or
 * TS4FirmwareUpdateProtocol. The class and its method are open, so subclasses can supply other
 * updaters.
 */
package ble.fwupdate

import ble.scan.BleDeviceWaitingManager
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.clinical.PairedDevice
import app.crypto.AeadCipher
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.scan.PlatformScanner
import ble.service.BleConnectionManager
import ble.service.BlePairingHelper
import ble.service.DispatcherProvider
import app.device.MessageParser as Ts4MessageParser
import device.MessageParser as Ts7MessageParser

open class FirmwareUpdaterFactory(
  private val blePlatformScanner: PlatformScanner,
  private val bleDeviceConnector: BleConnector,
  private val settingsStore: AeadCipher,
  private val connectionFactory: BleReceivedMessageQueue,
  private val pairingStore: BleDeviceWaitingManager,
  private val scanStore: BlePairingHelper,
  private val firmwareStorage: DispatcherProvider,
  private val deviceSettings: BleConnectionManager,
  private val logger: BleLogger,
  private val connectivityChecker: AppConfig,
) {
  @Throws(ErrorException::class)
  open fun createUpdater(device: BleVisibleDevice, pairedDevice: PairedDevice): FirmwareUpdater {
    // Throws a NullPointerException when pairedDevice.model is null; an unknown name yields null
    // and falls to the else branch.
    val model = DeviceModel.values().firstOrNull { it.modelName == pairedDevice.model!! }

    return when (model) {
      DeviceModel.TS7 -> TS7FirmwareUpdateProtocol(
        device,
        pairedDevice,
        blePlatformScanner,
        bleDeviceConnector,
        settingsStore,
        connectionFactory,
        Ts7MessageParser(logger),
        pairingStore,
        scanStore,
        firmwareStorage,
        deviceSettings,
        logger, connectivityChecker
      )

      DeviceModel.TS4 -> TS4FirmwareUpdateProtocol(
        device,
        pairedDevice,
        blePlatformScanner,
        bleDeviceConnector,
        settingsStore,
        connectionFactory,
        Ts4MessageParser(logger),
        pairingStore,
        scanStore,
        firmwareStorage,
        deviceSettings,
        logger, connectivityChecker
      )
      else -> {
        // Every other model and every unknown name ends here. The flow service catches this and
        // passes it to reportFailure, where DeviceIncompatible counts as an ordinary failed
        // attempt.
        throw ErrorException(ErrorCode.DeviceIncompatible)
      }
    }
  }
}
