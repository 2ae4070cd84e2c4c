/*
 * Runs an over-the-air firmware update of a TS7 device over BLE, building on Ts7OperationsBase for
 * characteristic reads and writes, challenge resolution and connection ownership. runUpdate drives
 * the whole flow. It claims the connection and, if the device is in normal mode, reboots it into
 * OTA mode and finds it again by MAC. It then authenticates, subscribes to the update
 * characteristics, gets a block size, sends image metadata and answers the device's block requests
 * until the device reports the download complete, then reboots it into normal mode. inOtaMode
 * selects the services getRequiredServices reports, and inBackground, set through setPaused, can
 * stop or shorten the flow; failures surface as ErrorException.
 */
package ble.fwupdate

import ble.scan.BleDeviceWaitingManager
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.device.Message
import ble.device.CharacteristicType
import ble.device.RequiredService
import ble.scan.DeviceFilter
import ble.scan.PlatformScanner
import ble.service.BleConnectionManager
import ble.service.BlePairingHelper
import ble.service.DispatcherProvider
import ble.ts7.Ts7OperationsBase
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import app.di.AppConfig
import app.clinical.PairedDevice
import bytes.readBigEndianInt
import bytes.readLittleEndianInt
import bytes.intToLittleEndianBytes
import bytes.bytesToHex as toHexString
import device.FirmwareBlockRequest
import device.FirmwareCommand
import device.MessageParser
import device.OtaStatus
import device.BleServices
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * updateConfig must carry both encryptionKey and challengeKey, because the !! on each makes
 * construction throw a NullPointerException when either is null.
 */
class TS7FirmwareUpdateProtocol(
    bleDevice: BleVisibleDevice,
    private val updateConfig: PairedDevice,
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
    private val envConfig: AppConfig
) : Ts7OperationsBase(
    device = bleDevice,
    encryptionKey = updateConfig.encryptionKey!!,
    authenticationKey = updateConfig.challengeKey!!,
    gattClient = bleDeviceConnector,
    cryptoStore = aesService,
    messageSender = bleReceivedMessageQueue,
    messageCodec = messageParser,
    deviceRegistry = bleConnectionManager,
    logger = logger
), FirmwareUpdater {

    /**
     * Copied from the device's advertised OTA flag at the start of runUpdate and set to true once
     * the device has rebooted into OTA mode; getRequiredServices reads it to pick the service set.
     */
    private var inOtaMode: Boolean = false
    /**
     * Written only by setPaused. Together with envConfig.isEnabled it makes runUpdate refuse to
     * start the OTA reboot, and makes completeUpdateAndRebootDevice skip the scan for the rebooted
     * device.
     */
    private var inBackground: Boolean = false

    override fun setPaused(isPaused: Boolean) {
        logger.log("App background state changed - isInBackground: $isPaused")
        inBackground = isPaused
    }

    /**
     * Writes control command 1 to UpdateControl and reads the reply from the same characteristic.
     * The single byte at index 1 is the block size, for example a reply of 01 14 gives 20 bytes
     * per block, 16 of them firmware payload.
     */
    private suspend fun requestUpdateBlockSize(): Int {
        logger.log("Trying to establish block size")

        val firstRequestMessage = byteArrayOf(1)
        val firstRequest = Message(firstRequestMessage, "")

        writeCharacteristic(CharacteristicType.UpdateControl, firstRequest)
        logger.log("Waiting for UpdateControl response")

        val blockSizeRequest = readCharacteristic(CharacteristicType.UpdateControl)
        if (blockSizeRequest.byteArray.size < 2) {
            logger.log("Block size response too short: ${blockSizeRequest.byteArray.toHexString()}")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }
        val blockSizeBytes = blockSizeRequest.byteArray.copyOfRange(1, 2)
        val blockSize = blockSizeBytes.readBigEndianInt()

        // each block carries a 4 byte block number header followed by at least one payload byte
        if (blockSize <= 4) {
            logger.log("Invalid block size received from device: $blockSize bytes")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }

        logger.log("Established block size for the update: $blockSize bytes")

        return blockSize
    }

    /**
     * The binary must be at least 44 bytes long, because copyOfRange(0, 44) throws an
     * IndexOutOfBoundsException on anything shorter.
     */
    private suspend fun sendFirmwareUpdateImageMetadata(firmwareFile: FirmwareFile) {
        logger.log("Trying to transmit firmware update image metadata")

        val firmwareBinary = firmwareFile.binary

        // the first 44 bytes of the binary hold the image metadata
        val metadata = firmwareBinary.copyOfRange(0, 44)

        // the device receives a 22 byte subset of the metadata fields
        val metadataMessageBytes = ByteArray(size = 22)
        metadata.copyInto(
            destination = metadataMessageBytes,
            startIndex = 0,
            endIndex = 8
        )

        // The remaining 14 bytes come from metadata offsets 12-13, 16-19, 24-27 and 32-35, while
        // offsets 8-11, 14-15, 20-23, 28-31 and 36-43 are left out: 8 + 2 + 4 + 4 + 4 = 22 bytes.
        metadataMessageBytes[8] = metadata[12]
        metadataMessageBytes[9] = metadata[13]

        metadataMessageBytes[10] = metadata[16]
        metadataMessageBytes[11] = metadata[17]
        metadataMessageBytes[12] = metadata[18]
        metadataMessageBytes[13] = metadata[19]

        metadataMessageBytes[14] = metadata[24]
        metadataMessageBytes[15] = metadata[25]
        metadataMessageBytes[16] = metadata[26]
        metadataMessageBytes[17] = metadata[27]

        metadataMessageBytes[18] = metadata[32]
        metadataMessageBytes[19] = metadata[33]
        metadataMessageBytes[20] = metadata[34]
        metadataMessageBytes[21] = metadata[35]

        val updateImageMessage = Message(metadataMessageBytes, "")

        logger.log("Writing image metadata: ${updateImageMessage.toDebugString()}")

        writeCharacteristic(CharacteristicType.UpdateImage, updateImageMessage)

        val response = readCharacteristic(CharacteristicType.UpdateImage)
        logger.log("Received metadata response: ${response.toDebugString()}")

        // The first byte of the UpdateImage reply is the status, and only OtaStatus.Success lets
        // the update go on.
        val metadataStatus = messageCodec.parseErrorCode(response.byteArray[0])

        logger.log("Parsed metadata response status: $metadataStatus, from: ${response.byteArray.toHexString()}")

        if (metadataStatus != OtaStatus.Success) {
            logger.log("Update failed with metadata status: $metadataStatus, stopping update process...")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }

        logger.log("Done transmitting image metadata")
    }

    /**
     * Clears the notification subscriptions of the three normal-mode characteristics through the
     * standard Client Characteristic Configuration descriptor (0x2902). The !! means each of these
     * types must be present in characteristicUuids.
     */
    private suspend fun unsubscribeFromAllNotifications() {
        logger.log("Trying Unsubscribe from all notifications")
        val characteristics = characteristicUuids

        gattClient.unsubscribeFromNotification(device.platformId, characteristics[CharacteristicType.FinalTemperatureNotification]!!.uuid, "00002902-0000-1000-8000-00805f9b34fb")
        gattClient.unsubscribeFromNotification(device.platformId, characteristics[CharacteristicType.StoredRecordNotification]!!.uuid, "00002902-0000-1000-8000-00805f9b34fb")
        gattClient.unsubscribeFromNotification(device.platformId, characteristics[CharacteristicType.AuthenticationChallengeRecovery]!!.uuid, "00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Scans through the waiting manager for both the per-pairing service UUID built from
     * updateConfig and the generic TS7 service UUID. The filter accepts only an advertisement with
     * the paired MAC address and the OTA flag set.
     */
    private suspend fun waitForDeviceToRebootInFirmwareUpdateMode(): BleVisibleDevice {
        logger.log("Waiting for TS7 to reboot in OTA mode")
        val waitingManager = deviceWaitingManagerFactory
        val serviceName = bleService.buildServiceUuid(updateConfig)
        val serviceNames = listOf(serviceName, DeviceModel.TS7.serviceUUID)

        val device = waitingManager
            .waitForDeviceOrNull(
                model = DeviceModel.TS7,
                services = serviceNames,
                filter = object : DeviceFilter {
                    override fun matches(device: BleVisibleDevice): Boolean {
                        val isFromThisDevice = device.mac == updateConfig.macAddress
                        val qualifiesForUpdate = isFromThisDevice && device.odaModeEnabled

                        logger.log("Checking if device: ${device.mac} qualifies for update, result: $qualifiesForUpdate, ota mode: ${device.odaModeEnabled}")

                        return qualifiesForUpdate
                    }
                }
            )

        // A null result means the wait ended without a match, and the flag is checked again here
        // so that only an OTA-mode device is returned.
        if (device == null || device.odaModeEnabled == false) {
            logger.log("Failed to find device boot in OTA mode")
            throw ErrorException(ErrorCode.FirmwareUpdateDeviceDidNotBootIntoRecoveryMode)
        }

        logger.log("It seems that device has booted in OTA Mode")
        return device
    }

    /**
     * Mirrors the OTA-mode wait but accepts only the paired MAC with the OTA flag cleared, and
     * scans only for the per-pairing service UUID, which is listed twice.
     */
    private suspend fun waitForDeviceToRebootInNormalMode(): BleVisibleDevice {
        logger.log("Waiting for TS7 to reboot in normal mode, update seems finished")
        val waitingManager = deviceWaitingManagerFactory
        val serviceName = bleService.buildServiceUuid(updateConfig)
        val serviceNames = listOf(serviceName, serviceName)

        val device = waitingManager
            .waitForDeviceOrNull(
                model = DeviceModel.TS7,
                services = serviceNames,
                filter = object : DeviceFilter {
                    override fun matches(device: BleVisibleDevice): Boolean {
                        val isFromThisDevice = device.mac == updateConfig.macAddress
                        val qualifiesForUpdate = isFromThisDevice && !device.odaModeEnabled

                        logger.log("Checking if device: ${device.mac} qualifies for update, result: $qualifiesForUpdate, ota mode: ${device.odaModeEnabled}")

                        return qualifiesForUpdate
                    }
                }
            )

        if (device == null || device.odaModeEnabled) {
            logger.log("Failed to find device boot in normal mode")
            throw ErrorException(ErrorCode.FirmwareUpdateDeviceDidNotBootIntoNormalModeAfterUpdate)
        }

        logger.log("It seems that device has booted in normal Mode")

        return device
    }

    /**
     * Each block is a 4-byte little-endian block number followed by up to blockSize - 4 payload
     * bytes taken from offset blockNumber * (blockSize - 4). With blockSize 20, block 3 carries
     * binary bytes 48 to 63.
     */
    private suspend fun writeBlockToDevice(firmwareFile: FirmwareFile, blockNumber: Int, blockSize: Int) {
        logger.log("Will write block number $blockNumber to the device (bock size: $blockSize)")

        val firmwareBinary = firmwareFile.binary
        // suubstracting the 4 bytes that block number will take.
        val bytesPerBlock = blockSize - 4
        val start = blockNumber * bytesPerBlock

        val blockBytes = ByteArray(size = blockSize)
        val blockMessageHeader = blockNumber.intToLittleEndianBytes()

        // we have a limit on block number here
        if (blockNumber < 0 || blockNumber >= (firmwareBinary.size / bytesPerBlock) + 1) {
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }

        blockMessageHeader.copyInto(
            blockBytes,
            destinationOffset = 0,
            startIndex = 0
        )

        // calcualte end of the slice we are taking from binary update file
        val blockEnd = min((start + bytesPerBlock), firmwareBinary.size)

        // take latest slice, from start to min of block size or binary length, and write it right after block header
        firmwareBinary.copyInto(blockBytes, startIndex = start, endIndex = blockEnd, destinationOffset = 4)

        // if we are sending the latest block, we want to send less bytes and we need to cut the array down
        val arraySize = blockEnd - start + 4

        val resultBlockMessage: Message = if (arraySize == blockSize) {
            Message(blockBytes, "")
        } else {
            Message(blockBytes.copyOfRange(0, arraySize), "")
        }

        logger.log("Block message to write: ${resultBlockMessage.toDebugString()}")

        writeCharacteristic(type = CharacteristicType.UpdateBlock, message = resultBlockMessage)

        logger.log("Written block $blockNumber")
    }

    /**
     * Sends control command 4 on UpdateControl to finish the update and reboot the device. It then
     * emits UpdateEvent.Cancelled to the listener and refreshes the registry's status for the old
     * platform id before any verification.
     */
    private suspend fun completeUpdateAndRebootDevice(listener: UpdateListener) {
        logger.log("Trying to complete update")

        val rebootMessageBytes = byteArrayOf(4)
        val rebootMessage = Message(rebootMessageBytes, "")

        writeCharacteristic(type = CharacteristicType.UpdateControl, message = rebootMessage)

        logger.log("expecing device to rebooot...")
        logger.log("IsInBackground: $inBackground")

        listener.onEvent(UpdateEvent.Cancelled)
        deviceRegistry.refreshConnectionStatus(device.platformId)

        // In the background with the config flag enabled, the method returns without scanning for
        // the rebooted device, so no normal-mode check or reconnect takes place.
        if (inBackground && envConfig.isEnabled) {
            logger.log("Skip verification step because app is in background...")
            return
        }

        val rebootedDevice = waitForDeviceToRebootInNormalMode()

        // A true result from refreshConnectionStatus ends the method. Otherwise the rebooted
        // device is connected and this instance is registered as its pending pair.
        if (deviceRegistry.refreshConnectionStatus(rebootedDevice.platformId)) {
            return
        }

        deviceRegistry.connect(rebootedDevice)
        deviceRegistry.registerPendingPair(rebootedDevice.platformId, this)
    }

    /**
     * Command 3 on UpdateControl starts the transfer. From then on the device leads: each request
     * read from UpdateControl names the block it wants, and the loop answers until the status is
     * no longer Success.
     */
    private suspend fun pushFirmwareImageToDevice(blockSize: Int, firmwareFile: FirmwareFile, listener: UpdateListener) {
        logger.log("Trying to push firmware image to the device")

        // ...start OTA update
        logger.log("Writing start OTA command to the device")

        val updateCommand = byteArrayOf(3)
        writeCharacteristic(
            type = CharacteristicType.UpdateControl,
            message = Message(updateCommand, "")
        )

        logger.log("Written start OTA command")

        logger.log("FU_InProgress: ${0}")
        listener.onEvent(UpdateEvent.Progress(0))

        // The same count that bounds writeBlockToDevice: a 100-byte binary with blockSize 20 gives
        // 100 / 16 + 1 = 7 blocks.
        val blockCount = firmwareFile.binary.size / (blockSize - 4) + 1
        var request = readBlockUpdateRequest()

        // A request with Success status but any command other than ImageBlockWrite, including
        // UnknownErrorCannotParse, aborts the update inside the loop.
        while (request.statusOfPreviousOperation == OtaStatus.Success) {
            if (request.command != FirmwareCommand.ImageBlockWrite) {
                throw ErrorException(ErrorCode.FirmwareUpdateUnknownImageBlockRequestFromDevice)
            }

            writeBlockToDevice(firmwareFile, request.blockNumber, blockSize)

            // Progress comes from the block number just written, so block 3 of 7 reports 3 * 100 /
            // 7 = 42 with integer division.
            val progress = request.blockNumber * 100 / blockCount
            logger.log("FU_InProgress: $progress")
            listener.onEvent(UpdateEvent.Progress(progress))

            request = readBlockUpdateRequest()
        }

        // The only status that ends the loop as a success is DownloadComplete; any other
        // non-Success status fails the update.
        if (request.statusOfPreviousOperation != OtaStatus.DownloadComplete) {
            // something went wrong, stop pushing the binary here
            logger.log("Failed to push firmware binary image to device, status: ${request.statusOfPreviousOperation}")
            throw ErrorException(ErrorCode.FirmwareUpdateErrorWritingImageToDevice)
        }

        logger.log("Done pushing image to the device!")
    }

    /**
     * Notifications are cleared first, while the normal-mode link is still up. Writing 1 to
     * ResetForOTAMode asks the device to reboot into OTA mode.
     */
    private suspend fun putDeviceInOTAMode() {
        unsubscribeFromAllNotifications()

        logger.log("Trying to put TS7 in OTA Mode")

        val rebootToOdaMode = byteArrayOf(1)
        val otaModeRequest = Message(rebootToOdaMode, "")
        writeCharacteristic(CharacteristicType.ResetForOTAMode, otaModeRequest)

        logger.log("Written OTA Mode reboot request, expecting device to disconnect now...")
        gattClient.connectDevice(device.platformId)

        logger.log("Waiting for device to disconnect...")

        // poll until the device has dropped the connection
        while (gattClient.isConnected(device.platformId)) {
            delay(100L)
        }

        // The old link's claim is released here; runUpdate claims again after reconnecting to the
        // OTA-mode device.
        releaseConnection()
    }

    /**
     * Byte 0 is the command, and an unmatched value maps to UnknownErrorCannotParse. Byte 1 is the
     * status of the previous operation. Bytes 2 to 4, an inclusive range of three bytes, are read
     * little-endian as the requested block number.
     */
    private suspend fun readBlockUpdateRequest(): FirmwareBlockRequest {
        logger.log("Waiting for firmware block request")

        val blockRequestUpdate = readCharacteristic(CharacteristicType.UpdateControl)
        val byteArray = blockRequestUpdate.byteArray

        val command = FirmwareCommand.values().find { it.value == byteArray[0] } ?: FirmwareCommand.UnknownErrorCannotParse
        val status = messageCodec.parseErrorCode(byteArray[1])
        val blockNumber = byteArray.slice(2..4).toByteArray().readLittleEndianInt()

        val blockRequest = FirmwareBlockRequest(
            command,
            status,
            blockNumber
        )

        logger.log("Received block request, parsed: $blockRequest, original: ${blockRequestUpdate.toDebugString()}")

        return blockRequest
    }

    /**
     * Enables notifications on UpdateControl and UpdateImage through the 0x2902 descriptor.
     * runUpdate calls this before requestUpdateBlockSize and sendFirmwareUpdateImageMetadata,
     * which read those characteristics.
     */
    private suspend fun registerForNotifications() {
        logger.log("TS7, subscribing to UpdateControl notification, ${characteristicUuids[CharacteristicType.UpdateControl]!!.uuid}")
        gattClient.subscribeCharacteristic(device.platformId, characteristicUuids[CharacteristicType.UpdateControl]!!.uuid, "00002902-0000-1000-8000-00805f9b34fb")

        logger.log("TS7, subscribing to UpdateImage notification, ${characteristicUuids[CharacteristicType.UpdateImage]!!.uuid}")
        gattClient.subscribeCharacteristic(device.platformId, characteristicUuids[CharacteristicType.UpdateImage]!!.uuid, "00002902-0000-1000-8000-00805f9b34fb")
    }

    // a device in OTA mode exposes a different set of services
    override fun getRequiredServices(): List<RequiredService> {
        return if (inOtaMode) BleServices.updateServices else BleServices.services
    }

    /**
     * Fixed order: claim, optional OTA reboot and reconnect, challenge, subscriptions, block size,
     * metadata, block transfer, then completion. Each step depends on the state the step before it
     * leaves on the device.
     */
    override suspend fun runUpdate(firmware: FirmwareFile, listener: UpdateListener) {
        // the session is cleaned up on every exit, also when the update fails
        try {
            logger.log("Starting TS7 Firmware update flow")

            // Snapshots the advertised flag so that a device already in OTA mode skips the reboot
            // branch.
            inOtaMode = device.odaModeEnabled

            logger.log("Device connection status: ${gattClient.isConnected(device.platformId)}")

            try {
                claimConnection(this)
            } catch (e: ErrorException) {
                logger.log("Wrong connection state update WILL NOT start")
                throw ErrorException(ErrorCode.DeviceNoLongerConnected)
            }

            listener.onEvent(UpdateEvent.Progress(0))

            if (!inOtaMode) {
                logger.log("Device is in Normal Mode, need to restart it in FW update mode")
                // Finding the rebooted device needs a scan, so in the background with the config
                // flag set the update is refused before the device is reset.
                if (inBackground && envConfig.isEnabled) {
                    logger.log("Firmware Update interrupted because app is in background on Android Platform")
                    throw ErrorException(ErrorCode.FirmwareUpdateFailedToFindInBackground)
                }

                // putting device in OTA mode
                putDeviceInOTAMode()

                val rebootedDevice = waitForDeviceToRebootInFirmwareUpdateMode()

                // From here on, every call that uses device addresses the rediscovered OTA-mode
                // advertisement rather than the one passed to the constructor.
                device = rebootedDevice
                inOtaMode = true
                delay(300L)

                // If the OTA-mode device is not already connected, it is connected through the
                // registry and claimed again, because the earlier claim was released in
                // putDeviceInOTAMode.
                if (!gattClient.isConnected(device.platformId)) {
                    deviceRegistry.connect(device)
                    claimConnection(this)
                }
            } else {
                logger.log("It seems that device is already in OTA mode, proceeding with update")
            }

            listener.onEvent(UpdateEvent.Progress())
            delay(1000L)

            // The challenge is resolved on the current link before subscribing, and the transfer
            // commands follow only after this step.
            resolveChallenge(true)
            registerForNotifications()

            logger.log("Seems like TS7 is in OTA mode, starting update ")
            val blockSize = requestUpdateBlockSize()
            sendFirmwareUpdateImageMetadata(firmware)

            pushFirmwareImageToDevice(blockSize, firmware, listener)
            completeUpdateAndRebootDevice(listener)

            delay(3000L)
        } finally {
            // Runs on success and on any exception, so the connection claim never outlives
            // runUpdate.
            releaseConnection()
        }
    }
}
