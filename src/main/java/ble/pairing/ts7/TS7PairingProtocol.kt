package ble.pairing.ts7

import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import app.device2.BleDeviceKeysResponse
import app.device2.BleDeviceRecoveryKeysResponse
import app.device2.BleKeyService
import app.device2.DevicePair
import app.device2.GeneralPairingError
import app.device2.KeyRecoveryRegistry
import app.device2.PairingFailure
import app.device2.PairingSession
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.Message
import ble.service.BleConnectionManager
import ble.service.PairingState
import ble.service.PairingStatus
import ble.service.RecoveryDigitsType
import ble.ts7.Ts7OperationsBase
import bytes.bytesToHex
import device.MessageParser
import kotlinx.coroutines.delay
import session.SecureSession

/**
 * Pairs a TS7 thermometer as TS4PairingProtocol pairs a TS4, over the TS7 operations: the keys
 * come from the cloud, or, when there are none or the device rejects them, from the key recovery
 * flow with the digits the user reads off the device.
 */
class TS7PairingProtocol(
    device: BleVisibleDevice,
    val bleKeyService: BleKeyService,
    connector: BleConnector,
    aesService: AeadCipher,
    bleReceivedMessageQueue: BleReceivedMessageQueue,
    logger: BleLogger,
    messageParser: MessageParser,
    bleConnectionManager: BleConnectionManager,
    val keyRecoveryRegistry: KeyRecoveryRegistry
) : Ts7OperationsBase(
    device = device,
    encryptionKey = "",
    authenticationKey = "",
    gattClient = connector,
    cryptoStore = aesService,
    messageSender = bleReceivedMessageQueue,
    messageCodec = messageParser,
    deviceRegistry = bleConnectionManager,
    logger = logger
), PairingSession {

    /** Set by the UI callback registered in waitForDigitsProvidedByUser. */
    var recoveryInfoReceived: Boolean = false
    var recoveryInfo: String? = null

    override suspend fun pairDevice(
        visibleDevice: BleVisibleDevice,
        progressUpdater: (PairingStatus) -> Unit
    ): DevicePair {
        try {
            var keys = retrieveKeysFromCloud(visibleDevice)
            var session: SecureSession? = null
            var needToRecover = true
            if (keys != null) {
                setKeys(keys.encryptionKey, keys.authenticationKey)
                try {
                    session = confirmCommunicationForPairing()
                    needToRecover = false
                } catch (e: ErrorException) {
                    // Only a failed challenge with the stored keys leads to recovery.
                    if (e.error != ErrorCode.ChallengeResolutionFail) throw e
                    logger.logException(e)
                    logger.logRedacted("TS7, failed to confirm communication for pairing, will try to recover keys")
                }
            }
            if (needToRecover) {
                logger.logRedacted("TS7, going into recovery mode")
                try {
                    val recoveryKeys = performKeyRecoveryFlow(progressUpdater)
                    keys = keys?.also {
                        it.authenticationKey = recoveryKeys.authenticationKey
                        it.encryptionKey = recoveryKeys.encryptionKey
                    } ?: BleDeviceKeysResponse(recoveryKeys.authenticationKey, recoveryKeys.encryptionKey, null, null)
                    setKeys(recoveryKeys.encryptionKey, recoveryKeys.authenticationKey)
                    session = confirmCommunicationForPairing()
                } catch (e: ErrorException) {
                    logger.logRedacted("TS7, failed to perform key recovery flow, PAIRING FAILED")
                    logger.logException(e)
                    throw PairingFailure(e.error)
                }
            }
            return DevicePair(session, keys)
        } finally {
            releaseConnection()
        }
    }

    suspend fun confirmCommunicationForPairing(): SecureSession {
        claimConnection(this)
        resolveChallenge()
        val secureSession = readPairedDeviceInfo()
        releaseConnection()
        return secureSession
    }

    suspend fun performKeyRecoveryFlow(listener: (PairingStatus) -> Unit): BleDeviceRecoveryKeysResponse {
        claimConnection(this)
        val recoveryUuid = characteristicUuids[CharacteristicType.AuthenticationChallengeRecovery]!!.uuid
        logger.logRedacted("TS7, subscribing to auth challenge recovery notification, $recoveryUuid")
        // Client Characteristic Configuration descriptor
        gattClient.subscribeCharacteristic(device.platformId, recoveryUuid, "00002902-0000-1000-8000-00805f9b34fb")
        // Reading the challenge keeps the device awake while the cloud is asked for the IV.
        readCharacteristic(CharacteristicType.AuthenticationChallengeRequest)
        val iv = bleKeyService.initializeRecoveryFlowWithTheCloudByGettingIv(device.mac)
        logger.logRedacted("TS7, got recovery IV from the cloud: ${iv.bytesToHex()}")
        if (!gattClient.isConnected(device.platformId)) {
            throw ErrorException(ErrorCode.DeviceNoLongerConnected)
        }
        putDeviceIntoRecoveryMode(iv)
        val encryptedKeys = readCharacteristicDirect(CharacteristicType.AuthenticationChallengeRecovery).byteArray
        logger.logRedacted("TS7, encrypted keys read, asking the user for the digits")
        listener(PairingStatus(state = PairingState.TSKeyRecoveryInformationNeeded, message = device.name))
        val digits = waitForDigitsProvidedByUser()
        listener(PairingStatus(state = PairingState.InProgress, message = device.name))
        return bleKeyService.completeRecoveryWithCloud(encryptedKeys, device.mac, digits)
    }

    /** The recovery command: the header bytes, the 12-byte IV, then the trailer byte. */
    suspend fun putDeviceIntoRecoveryMode(iv: ByteArray) {
        val messageByteArray = ByteArray(17)
        messageByteArray[0] = 1
        messageByteArray[1] = 0x8d.toByte()
        messageByteArray[2] = 0x54
        messageByteArray[3] = 0xd5.toByte()
        iv.forEachIndexed { index, byte -> messageByteArray[index + 4] = byte }
        messageByteArray[16] = 0x5f
        val recoveryCommand = Message(messageByteArray, "")
        logger.logMessage(recoveryCommand)
        writeCharacteristic(CharacteristicType.AuthenticationChallengeResponse, recoveryCommand)
        logger.logRedacted("TS7, device should be in recovery mode")
    }

    /** Null when the cloud holds no keys for the device, which leads to recovery. */
    suspend fun retrieveKeysFromCloud(device: BleVisibleDevice): BleDeviceKeysResponse? = try {
        bleKeyService.retrieveKeys(device.mac)
    } catch (e: GeneralPairingError) {
        logger.logRedacted("TS7, failed to retrieve keys for device: ${device.mac}, will go into recovery mode")
        null
    }

    /** Waits until the UI gives the digits or the device disconnects; no digits throw. */
    suspend fun waitForDigitsProvidedByUser(): String {
        keyRecoveryRegistry.callbacks[RecoveryDigitsType.TSRecoveryDigits] = { recoveryInfoAny ->
            recoveryInfo = recoveryInfoAny as? String
            recoveryInfoReceived = true
        }
        while (!recoveryInfoReceived) {
            if (!gattClient.isConnected(device.platformId)) break
            delay(200)
        }
        return recoveryInfo ?: throw ErrorException(ErrorCode.RecoveryInfoNotProvided)
    }
}
