/*
 * Runs a firmware update of a TS4 device over BLE. It claims the connection and, if the device is
 * not already in OTA mode, reboots it into that mode and waits for it to reappear advertising it.
 * It then authenticates, subscribes to the update characteristics, negotiates a block size, sends
 * the image metadata, streams image blocks as the device asks for them, and finally sends the
 * completion command. runUpdate is the only entry point and calls the private steps in this fixed
 * order. isInOtaMode decides which service table requiredServices reports, and isInBackground (set
 * through setPaused) can stop the flow before the reboot or skip the final check, but only in
 * debug configuration.
 */
package ble.fwupdate

import ble.scan.BleDeviceWaitingManager
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.clinical.PairedDevice
import app.crypto.AeadCipher
import app.device.FirmwareBlockRequest
import app.device.FirmwareCommand
import app.device.MessageParser
import app.device.ServiceTable
import app.device.ErrorCode as StatusCode
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.DeviceModel
import ble.device.Message
import ble.device.RequiredService
import ble.scan.DeviceFilter
import ble.scan.PlatformScanner
import ble.service.BleConnectionManager
import ble.service.BlePairingHelper
import ble.service.DispatcherProvider
import ble.ts4.Ts4OperationsBase
import bytes.bytesToHex
import bytes.intToLittleEndianBytes
import bytes.readBigEndianInt
import bytes.readLittleEndianInt
import kotlinx.coroutines.delay

/**
 * The pairing keys are read from updateRequest with !!, so building this with a PairedDevice that
 * lacks either the encryption key or the challenge key throws a NullPointerException.
 */
class TS4FirmwareUpdateProtocol(
    device: BleVisibleDevice,
    private val updateRequest: PairedDevice,
    private val blePlatformScanner: PlatformScanner,
    bleDeviceConnector: BleConnector,
    aesService: AeadCipher,
    bleReceivedMessageQueue: BleReceivedMessageQueue,
    messageParser: MessageParser,
    private val deviceWaitingManagerFactory: BleDeviceWaitingManager,
    private val bleService: BlePairingHelper,
    private val coroutineProvider: DispatcherProvider,
    bleConnectionManager: BleConnectionManager,
    logger: BleLogger,
    private val envConfig: AppConfig,
) : FirmwareUpdater, Ts4OperationsBase(
    deviceInfo = device,
    encryptionKey = updateRequest.encryptionKey!!,
    authenticationKey = updateRequest.challengeKey!!,
    bleConnection = bleDeviceConnector,
    cryptoConfig = aesService,
    characteristicReader = bleReceivedMessageQueue,
    dataCodec = messageParser,
    gattConnectionManager = bleConnectionManager,
    logger = logger,
) {

    // region OTAMode State
    private var isInOtaMode = false
    // endregion

    private var isInBackground: Boolean = false

    /**
     * Only records the flag. runUpdate reads it just before rebooting into OTA mode, and
     * completeUpdateAndRebootDevice reads it before the reboot check; in both places it matters
     * only when envConfig.isDebug is true.
     */
    override fun setPaused(paused: Boolean) {
        logger.logRedacted("App background state changed - isInBackground: $paused")
        this.isInBackground = paused
    }

    override suspend fun runUpdate(
        firmware: FirmwareFile,
        listener: UpdateListener,
    ) {
        try {
            logger.logRedacted("Starting TS4 Firmware update flow")

            // update ota mode state
            isInOtaMode = deviceInfo.odaModeEnabled
            // The result is only logged. Whether the flow can go on is decided by claimConnection
            // below.
            val connected = bleConnection.isConnected(deviceInfo.platformId)
            logger.logRedacted("Device connection status: $connected")

            try {
                // Only ErrorException is caught and turned into DeviceNoLongerConnected. Any other
                // exception passes through unchanged, and the finally block still calls
                // releaseConnection.
                claimConnection()
            } catch (e: ErrorException) {
                logger.logRedacted("Wrong connection state update WILL NOT start")
                throw ErrorException(ErrorCode.DeviceNoLongerConnected)
            }


            listener.onEvent(UpdateEvent.Progress(0))

            // if TS4 is not in OTA mode we need to restart it first
            if (isInOtaMode) {
                logger.logRedacted("It seems that device is already in OTA mode, proceeding with update")
            } else {
                logger.logRedacted("Device is in Normal Mode, need to restart it in FW update mode")
                // Both conditions must hold to abort. Outside debug configuration a backgrounded
                // app still goes on with the reboot.
                if (isInBackground && envConfig.isDebug) {
                    logger.logRedacted("Firmware Update interrupted because app is in background on Android Platform")
                    throw ErrorException(ErrorCode.FirmwareUpdateFailedToFindInBackground)
                }

                // putDeviceInOTAMode closes the link and releases the connection, so the device
                // must be found again and reconnected before any further GATT work.
                putDeviceInOTAMode()

                // if scanner did not find device, that means that update failed
                deviceInfo = waitForDeviceToRebootInFirmwareUpdateMode()
                // Set before connecting, so requiredServices already reports
                // ServiceTable.updateServices for the rebooted device.
                isInOtaMode = true
                delay(300)

                // Connect to device if not connected
                if (!bleConnection.isConnected(deviceInfo.platformId)) {
                    // The connect and the claim happen only when the rebooted device is not
                    // already connected.
                    gattConnectionManager.connect(deviceInfo)
                    claimConnection()
                }
            }

            listener.onEvent(UpdateEvent.Progress())

            delay(1000)
            // Authentication comes before subscribing and before any update command.
            // pushFirmwareImageToDevice repeats this after each block request.
            resolveChallenge(true)
            registerForNotifications()
            logger.logRedacted("Seems like TS4 is in OTA mode, starting update ")


            // The block size has to be known before blocks are pushed. The metadata goes to
            // UpdateImage before the start command is sent on UpdateControl.
            val blockSize = requestUpdateBlockSize()
            sendFirmwareUpdateImageMetadata(firmware)
            pushFirmwareImageToDevice(blockSize, firmware, listener)
            completeUpdateAndRebootDevice(listener)
            delay(3000)

        } finally {
            // Runs on success and on every failure path, including after putDeviceInOTAMode has
            // already released the connection once.
            releaseConnection()
        }


    }

    /**
     * Picks the service set from the OTA flag. It is false until runUpdate copies the device's
     * advertised flag, and true after a reboot into OTA mode.
     */
    override fun requiredServices(): List<RequiredService> {
        return if (isInOtaMode) {
            ServiceTable.updateServices
        } else {
            ServiceTable.services
        }
    }

    /**
     * Builds a 32-byte metadata record from the image header and checks the device's one-byte
     * status reply. The binary must hold at least 64 bytes, or copyOfRange throws
     * IndexOutOfBoundsException.
     */
    private suspend fun sendFirmwareUpdateImageMetadata(firmware: FirmwareFile) {
        logger.logRedacted("Trying to transmit firmware update image metadata")

        val binary = firmware.binary

        // Only the first 32 of these 64 bytes end up in the metadata record.
        val metadataOld = binary.copyOfRange(0, 64)

        val metadata = ByteArray(32)
        // Bytes 0 to 9 are copied over unchanged.
        metadataOld.copyInto(metadata, 0, 0, 4)
        metadataOld.copyInto(metadata, 4, 4, 8)
        metadataOld.copyInto(metadata, 8, 8, 10)
        // bytes 10-11: binary size minus the lengths stored at offsets 8 and 12
        val crcLength = binary.size - (metadataOld.copyOfRange(8, 10).readLittleEndianInt()) - (metadataOld.copyOfRange(12, 16).readLittleEndianInt())
        // Stores the low 16 bits little-endian, and anything above 65535 is cut off. Example: a
        // 1000-byte binary with 16 at offset 8 and 64 at offset 12 gives 920 = 0x0398, stored as
        // 0x98, 0x03.
        val result = byteArrayOf(
            crcLength.toByte(),
            (crcLength shr 8).toByte()
        )
        // Overwrites bytes 10 and 11, which the copies above left as zero.
        result.copyInto(metadata, 10, 0, 2)

        // Header bytes 12 to 31 are copied as they are, so the lengths read at offsets 12 to 15
        // are also passed on.
        metadataOld.copyInto(metadata, 12, 12, 32) // bytes 12 -> 31

        val message = Message(byteArray = metadata, characteristicUuid = "")
        logger.logRedacted("Writing image metadata: ${message.toDebugString()}")
        writeCharacteristic(CharacteristicType.UpdateImage, message)

        // The status is byte 0 of the reply. An empty reply would throw an index exception instead
        // of the update error.
        val response = readCharacteristicRaw(CharacteristicType.UpdateImage)
        logger.logRedacted("Received metadata response: ${response.toDebugString()}")
        val status = dataCodec.findErrorCode(response.byteArray[0])
        logger.logRedacted("Parsed metadata response status: $status, from: ${response.byteArray.bytesToHex()}")
        // Any status other than Success stops the update before any block is written.
        if (status != StatusCode.Success) {
            logger.logRedacted("Update failed with metadata status: $status, stopping update process...")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }
        logger.logRedacted("Done transmitting image metadata")

    }

    /**
     * Clears the three notification subscriptions before the reset request. 00002902-… is the
     * standard BLE Client Characteristic Configuration Descriptor. A characteristic missing from
     * characteristicMap throws through !!.
     */
    private suspend fun unsubscribeFromAllNotifications() {
        logger.logRedacted("Trying Unsubscribe from all notifications")
        bleConnection.unsubscribeFromNotification(
            deviceId = deviceInfo.platformId,
            characteristicUuid = characteristicMap[CharacteristicType.FinalTemperatureNotification]!!.uuid,
            descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"
        )

        bleConnection.unsubscribeFromNotification(
            deviceId = deviceInfo.platformId,
            characteristicUuid = characteristicMap[CharacteristicType.StoredRecordNotification]!!.uuid,
            descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"
        )

        bleConnection.unsubscribeFromNotification(
            deviceId = deviceInfo.platformId,
            characteristicUuid = characteristicMap[CharacteristicType.AuthenticationChallengeRecovery]!!.uuid,
            descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"
        )
    }

    /**
     * Scans for the paired MAC advertising with the OTA flag set. It searches both the service
     * UUID built from the pairing data and the model's default UUID. The device it returns
     * replaces deviceInfo in runUpdate.
     */
    private suspend fun waitForDeviceToRebootInFirmwareUpdateMode(): BleVisibleDevice {

        logger.logRedacted("Waiting for TS4 to reboot in OTA mode")
        val manager = deviceWaitingManagerFactory
        val serviceUUID = bleService.buildServiceUuid(updateRequest)

        val device = manager.waitForDeviceOrNull(
            model = DeviceModel.TS4,
            services = listOf(serviceUUID, DeviceModel.TS4.serviceUUID),
            filter = object : DeviceFilter {
                override fun matches(device: BleVisibleDevice): Boolean {
                    val result = device.mac == updateRequest.macAddress && device.odaModeEnabled
                    logger.logRedacted("Checking if device: ${device.mac} qualifies for update, result: $result, ota mode: ${device.odaModeEnabled}")
                    return result
                }
            }
        )

        // Checks again what the filter already requires, so a non-OTA result is rejected even if
        // the waiting manager returns one.
        if (device == null || !device.odaModeEnabled) {
            logger.logRedacted("Failed to find device boot in OTA mode")
            throw ErrorException(ErrorCode.FirmwareUpdateDeviceDidNotBootIntoRecoveryMode)
        }

        logger.logRedacted("It seems that device has booted in OTA Mode")
        return device
    }

    /**
     * Mirrors the OTA wait, but requires the OTA flag to be clear, which shows the new image
     * booted in normal mode.
     */
    private suspend fun waitForDeviceToRebootInNormalMode(): BleVisibleDevice {
        logger.logRedacted("Waiting for TS4 to reboot in normal mode, update seems finished")
        val manager = deviceWaitingManagerFactory
        val serviceUUID = bleService.buildServiceUuid(updateRequest)

        val device = manager.waitForDeviceOrNull(
            model = DeviceModel.TS4,
            services = listOf(serviceUUID, DeviceModel.TS4.serviceUUID),
            filter = object : DeviceFilter {
                override fun matches(device: BleVisibleDevice): Boolean {
                    val result = device.mac == updateRequest.macAddress && !device.odaModeEnabled
                    logger.logRedacted("Checking if device: ${device.mac} qualifies for update, result: $result, ota mode: ${device.odaModeEnabled}")
                    return result
                }
            }
        )

        if (device == null || device.odaModeEnabled) {
            logger.logRedacted("Failed to find device boot in normal mode")
            throw ErrorException(ErrorCode.FirmwareUpdateDeviceDidNotBootIntoNormalModeAfterUpdate)
        }
        logger.logRedacted("It seems that device has booted in normal Mode")
        return device
    }

    /**
     * Each packet carries the block number at offset 0 and up to blockSize - 4 image bytes from
     * offset 4. Block n starts at n * (blockSize - 4) in the image.
     */
    private suspend fun writeBlockToDevice(
        firmware: FirmwareFile,
        blockNumber: Int,
        blockSize: Int,
    ) {
        logger.logRedacted("Will write block number $blockNumber to the device (bock size: $blockSize)")

        val chunkWriteSize = blockSize - 4
        val startOffset = blockNumber * chunkWriteSize
        val message: ByteArray = ByteArray(blockSize)

        val blockNum: ByteArray = blockNumber.intToLittleEndianBytes()
        // The block number comes from the device. Example: a 40-byte binary with a 20-byte block
        // size gives a 16-byte chunk and allows blocks 0 to 2. A 32-byte binary also allows block
        // 2, which then carries no image bytes.
        if (chunkWriteSize <= 0 || blockNumber < 0 ||
            blockNumber >= ((firmware.binary.size / chunkWriteSize) + 1)
        ) {
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }

        // Set block number
        blockNum.copyInto(message)

        // Set data to write
        var endOffset = startOffset + chunkWriteSize
        // Clamps the final block. With the 40-byte example, block 2 covers bytes 32 to 40, so 8
        // data bytes are sent.
        if (endOffset >= firmware.binary.size) {
            endOffset = firmware.binary.size
        }
        firmware.binary.copyInto(message, 4, startOffset, endOffset)

        val realMessageSize = endOffset - startOffset + 4
        // Only the last block is shorter. In the example above the packet is 12 bytes instead of
        // 20.
        val finalMessage = if (realMessageSize != blockSize)
            message.copyOfRange(0, realMessageSize) else message

        val messageObj = Message(byteArray = finalMessage, characteristicUuid = "")
        logger.logRedacted("Block message to write: ${messageObj.toDebugString()}")
        // Sent without response. The pace of the transfer is set by the device's next block
        // request, read in pushFirmwareImageToDevice.
        writeCharacteristic(
            charType = CharacteristicType.UpdateBlock, message = messageObj, withResponse = false
        )
        logger.logRedacted("Written block $blockNumber")

    }

    /**
     * Sends command 4 without response, then, unless skipped, waits for the device to come back in
     * normal mode and hands the new connection to the connection manager as a pending pair.
     */
    private suspend fun completeUpdateAndRebootDevice(
        listener: UpdateListener
    ) {
        logger.logRedacted("Trying to complete update")
        val command = byteArrayOf(4)

        writeCharacteristic(
            CharacteristicType.UpdateControl,
            Message(byteArray = command, characteristicUuid = ""),
            withResponse = false
        )

        logger.logRedacted("expecing device to rebooot...")
        logger.logRedacted("IsInBackground: $isInBackground")
        listener.onEvent(UpdateEvent.Cancelled)
        // The returned status is not used here; only the check on the rebooted device below acts
        // on it.
        gattConnectionManager.refreshConnectionStatus(deviceInfo.platformId)
        // Returns before the normal-mode check, so in debug configuration a backgrounded app never
        // confirms that the new image booted.
        if (isInBackground && envConfig.isDebug) {
            logger.logRedacted("Skip verification step because app is in background...")
            return
        }

        val rebootedDevice = waitForDeviceToRebootInNormalMode()

        // If the manager reports the rebooted device as already connected, it is neither
        // reconnected nor registered.
        if (gattConnectionManager.refreshConnectionStatus(rebootedDevice.platformId)) return

        gattConnectionManager.connect(rebootedDevice)
        gattConnectionManager.registerPendingPair(
            deviceId = rebootedDevice.platformId, claimable = this
        )
    }

    /**
     * Sends start command 3, then keeps serving block requests read from UpdateControl for as long
     * as the reported status of the previous operation is Success. The transfer succeeds only when
     * the status finally becomes DownloadComplete; any other status throws.
     */
    private suspend fun pushFirmwareImageToDevice(
        blockSize: Int, firmware: FirmwareFile, listener: UpdateListener
    ) {
        logger.logRedacted("Trying to push firmware image to the device")

        val imageBlockWriteCommand = byteArrayOf(3)

        logger.logRedacted("Writing start OTA command to the device")
        writeCharacteristic(
            CharacteristicType.UpdateControl,
            Message(byteArray = imageBlockWriteCommand, characteristicUuid = ""),
            withResponse = false
        )

        logger.logRedacted("Written start OTA command")

        var firmwareUpdateProgress = 0
        logger.logRedacted("FU_InProgress: $firmwareUpdateProgress")
        listener.onEvent(UpdateEvent.Progress(firmwareUpdateProgress))

        // Used only for progress. Example: a 40-byte binary with a 16-byte chunk gives 3 blocks,
        // so a request for block 2 reports 66%. Because progress comes from the requested block
        // number, this loop does not report 100.
        val blocksToWriteCount = (firmware.binary.size / (blockSize - 4)) + 1

        delay(1000)
        var firmwareUpdateBlockRequest: FirmwareBlockRequest =
            readBlockUpdateRequest()
        while (firmwareUpdateBlockRequest.statusOfPreviousOperation == StatusCode.Success) {

            // While the status is Success, any command other than ImageBlockWrite, including
            // UnknownErrorCannotParse from an unreadable byte, ends the update.
            when (firmwareUpdateBlockRequest.command) {
                FirmwareCommand.ImageBlockWrite -> {
                    // ready to write block
                    writeBlockToDevice(firmware, firmwareUpdateBlockRequest.blockNumber, blockSize)
                    firmwareUpdateProgress =
                        (firmwareUpdateBlockRequest.blockNumber * 100) / blocksToWriteCount
                    logger.logRedacted("FU_InProgress: $firmwareUpdateProgress")
                    listener.onEvent(UpdateEvent.Progress(firmwareUpdateProgress))

                    firmwareUpdateBlockRequest = readBlockUpdateRequest()
                    // Runs again after each block request has been read, before the next block is
                    // written.
                    resolveChallenge(true)
                }

                else -> {
                    throw ErrorException(ErrorCode.FirmwareUpdateUnknownImageBlockRequestFromDevice)
                }
            }

        }

        if (firmwareUpdateBlockRequest.statusOfPreviousOperation == StatusCode.DownloadComplete) {
            logger.logRedacted("Done pushing image to the device!")
        } else {
            logger.logRedacted("Failed to push firmware binary image to device, status: ${firmwareUpdateBlockRequest.statusOfPreviousOperation}")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }
    }

    /**
     * Clears the notifications, asks the device to reset into OTA mode, closes the link, then
     * polls every 100 ms until the connector reports the device as disconnected.
     */
    private suspend fun putDeviceInOTAMode() {
        unsubscribeFromAllNotifications()
        logger.logRedacted("Trying to put TS4 in OTA Mode")

        writeCharacteristic(
            CharacteristicType.ResetForOTAMode, Message(
                byteArray = byteArrayOf(0x01), characteristicUuid = ""
            )
        )

        logger.logRedacted("Written OTA Mode reboot request, expecting device to disconnect now...")

        // Close connection with device and expect device to reboot in recovery mode
        bleConnection.closeConnection(deviceId = deviceInfo.platformId)

        logger.logRedacted("Waiting for device to disconnect...")

        var isConnected = bleConnection.isConnected(deviceInfo.platformId)
        while (isConnected) {
            delay(100)
            isConnected = bleConnection.isConnected(deviceInfo.platformId)
        }
        // Releases the claim, so runUpdate has to claim again after finding the device.
        releaseConnection()
    }

    /**
     * Parses a request of at least 5 bytes. Byte 0 is the command, byte 1 is the status of the
     * previous operation, and bytes 2 to 4 are a 24-bit little-endian block number. Extra bytes
     * are ignored.
     */
    private suspend fun readBlockUpdateRequest(): FirmwareBlockRequest {
        logger.logRedacted("Waiting for firmware block request")
        val message = readCharacteristicRaw(
            charType = CharacteristicType.UpdateControl,
        )

        val responseByteArray = message.byteArray
        if (responseByteArray.size < 5) {
            logger.logRedacted("Received malformed block request: ${message.toDebugString()}")
            throw ErrorException(ErrorCode.FirmwareUpdateUnknownImageBlockRequestFromDevice)
        }

        val command = FirmwareCommand.values().firstOrNull {
            it.value == responseByteArray[0]
        } ?: FirmwareCommand.UnknownErrorCannotParse

        val errorCode = dataCodec.findErrorCode(responseByteArray[1])
        // Example: bytes 0x2A, 0x01, 0x00 give block number 0x012A = 298.
        val blockNumber = responseByteArray.copyOfRange(2, 5).readLittleEndianInt()
        val blockRequest = FirmwareBlockRequest(
            command = command,
            statusOfPreviousOperation = errorCode,
            blockNumber = blockNumber
        )
        logger.logRedacted("Received block request, parsed: $blockRequest, original: ${message.toDebugString()}")
        return blockRequest
    }

    /**
     * Turns on notifications through the standard configuration descriptor for UpdateControl and
     * UpdateImage, the two characteristics the later update steps read from.
     */
    private suspend fun registerForNotifications() {
        val updateControlCharacteristic =
            characteristicMap[CharacteristicType.UpdateControl]!!
        logger.logRedacted("TS4, subscribing to UpdateControl notification, ${updateControlCharacteristic.uuid}")
        bleConnection.subscribeCharacteristic(
            deviceId = deviceInfo.platformId,
            characteristicUuid = updateControlCharacteristic.uuid,
            descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"
        )

        val updateImageCharacteristic =
            characteristicMap[CharacteristicType.UpdateImage]!!
        logger.logRedacted("TS4, subscribing to UpdateImage notification, ${updateImageCharacteristic.uuid}")
        bleConnection.subscribeCharacteristic(
            deviceId = deviceInfo.platformId,
            characteristicUuid = updateImageCharacteristic.uuid,
            descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"
        )
    }

    /**
     * Writes request 1 and takes the block size from byte 1 of the reply, ignoring byte 0, so the
     * size is at most 255. Example: a second byte of 0xF4 gives 244, leaving 240 image bytes per
     * block.
     */
    private suspend fun requestUpdateBlockSize(): Int {
        logger.logRedacted("Trying to establish block size")
        val blockSizeRequest = byteArrayOf(1)

        writeCharacteristic(
            charType = CharacteristicType.UpdateControl,
            message = Message(byteArray = blockSizeRequest, characteristicUuid = ""),
            withResponse = false
        )

        logger.logRedacted("Waiting for UpdateControl response")
        val message = readCharacteristicRaw(
            charType = CharacteristicType.UpdateControl
        )

        if (message.byteArray.size < 2) {
            logger.logRedacted("Received malformed block size response: ${message.toDebugString()}")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }
        val blockSize = message.byteArray.copyOfRange(1, 2).readBigEndianInt()
        // The first 4 bytes of each block hold the block number, so a size of 4 or less would
        // leave no room for data and would give a zero or negative chunk size in
        // writeBlockToDevice.
        if (blockSize <= 4) {
            logger.logRedacted("Invalid block size received: $blockSize bytes, stopping update process...")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }
        logger.logRedacted("Established block size for the update: $blockSize bytes")
        return blockSize
    }


}
