/*
 * Pairs a TS4 device by getting its encryption and authentication keys, first from the cloud and,
 * if none come back or the device rejects them, through a recovery flow involving the device, the
 * cloud and digits typed by the user. pairDevice drives the flow. It fetches cloud keys, installs
 * them with setKeys and proves them through confirmCommunicationForPairing, falling back to
 * performKeyRecoveryFlow when needed. Recovery subscribes to the recovery characteristic, gets an
 * IV from the cloud, writes a recovery command, reads encrypted keys, waits for user digits and
 * asks the cloud to decrypt. The digits arrive through a callback in keyRecoveryRegistry that sets
 * two shared fields, which a polling loop watches.
 */
package ble.pairing.ts4

import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import app.device.MessageParser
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
import ble.ts4.Ts4OperationsBase
import bytes.bytesToHex
import kotlinx.coroutines.delay
import session.SecureSession

/**
 * The keys handed to the base class are replaced through setKeys in pairDevice before any
 * challenge is resolved.
 */
class TS4PairingProtocol(
    device: BleVisibleDevice,
    val bleKeyService: BleKeyService,
    connector: BleConnector,
    aesService: AeadCipher,
    bleReceivedMessageQueue: BleReceivedMessageQueue,
    logger: BleLogger,
    messageParser: MessageParser,
    bleConnectionManager: BleConnectionManager,
    val keyRecoveryRegistry: KeyRecoveryRegistry
) : Ts4OperationsBase(
    deviceInfo = device,
    encryptionKey = "",
    bleConnection = connector,
    cryptoConfig = aesService,
    characteristicReader = bleReceivedMessageQueue,
    logger = logger,
    dataCodec = messageParser,
    gattConnectionManager = bleConnectionManager,
    authenticationKey = ""
), PairingSession {

    /**
     * Set to true only by the callback registered in waitForDigitsProvidedByUser; the polling loop
     * there stops once it is true.
     */
    var recoveryInfoReceived: Boolean = false
    /**
     * Holds the digits from the UI, or null if the callback was given a value that is not a
     * String.
     */
    var recoveryInfo: String? = null
    /**
     * The finally block releases the connection on every exit, including the exception paths that
     * skip the release inside confirmCommunicationForPairing.
     */
    override suspend fun pairDevice(
        device: BleVisibleDevice,
        listener: (status: PairingStatus) -> Unit
    ): DevicePair {
        try {
            var keys = retrieveKeysFromCloud(device)
            var session: SecureSession? = null
            var needToRecover: Boolean
            if (keys != null) {
                setKeys(keys.encryptionKey, keys.authenticationKey)
                try {
                    session = confirmCommunicationForPairing()
                    needToRecover = false
                } catch (e: ErrorException) {
                    // Only a failed challenge sends the flow into recovery; any other error code
                    // is rethrown unchanged.
                    if (e.error == ErrorCode.ChallengeResolutionFail) {
                        logger.logException(e)
                        logger.logRedacted("Failed to confirm communication for" +
                                " pairing, will try to recover keys")
                        needToRecover = true
                    } else {
                        throw e
                    }
                }
            } else {
                // No cloud keys, either missing or lost to a GeneralPairingError, means recovery
                // is the only route.
                needToRecover = true
            }

            if (needToRecover) {
                logger.logRedacted("Going into recovery mode")
                try {
                    val recoveryKeys = performKeyRecoveryFlow(listener)
                    // If the cloud returned a response, that same object is updated with the
                    // recovered keys so its other fields are kept; otherwise a new response is
                    // built with null for its last two fields.
                    keys = keys.let {
                        if (it == null) {
                            BleDeviceKeysResponse(
                                recoveryKeys.authenticationKey,
                                recoveryKeys.encryptionKey,
                                null,
                                null)
                        } else {
                            it.authenticationKey = recoveryKeys.authenticationKey
                            it.encryptionKey = recoveryKeys.encryptionKey
                            it
                        }
                    }
                    logger.logRedacted("Recovery flow done, keys: $keys")
                    // The recovered keys must be installed before the second confirmation, because
                    // the challenge is resolved with the current keys.
                    setKeys(recoveryKeys.encryptionKey, recoveryKeys.authenticationKey)
                    session = confirmCommunicationForPairing()
                } catch (e: ErrorException) {
                    logger.logRedacted("Failed to perform key recovery flow, PAIRING FAILED")
                    logger.logException(e)
                    throw PairingFailure(e.error)
                }
            }
            // session is set at this point, either by the first confirmation or by the one after
            // recovery, since every other path throws.
            return DevicePair(session, keys)
        } finally {
            releaseConnection()
        }
    }

    /**
     * If resolveChallenge or readPairedDeviceInfo throws, the release below is skipped and
     * pairDevice's finally block releases instead.
     */
    suspend fun confirmCommunicationForPairing(): SecureSession {
        claimConnection()
        resolveChallenge()
        val secureSession = readPairedDeviceInfo()
        releaseConnection()
        return secureSession
    }

    suspend fun performKeyRecoveryFlow(
        listener: (PairingStatus) -> Unit
    ): BleDeviceRecoveryKeysResponse {
        claimConnection()
        retrieveAndValidateServices()
        // Throws a NullPointerException if service discovery did not map the recovery
        // characteristic.
        val recoveryCharacteristic = characteristicMap[CharacteristicType.AuthenticationChallengeRecovery]!!
        logger.logRedacted("TS4, subscribing to auth challenge recovery notification, " +
                recoveryCharacteristic.uuid)
        // Client Characteristic Configuration descriptor
        bleConnection.subscribeCharacteristic(deviceInfo.platformId,
            recoveryCharacteristic.uuid,
            "00002902-0000-1000-8000-00805f9b34fb")
        logger.logRedacted("Read authentication challenge to keep device alive and waiting for " +
                "response")
        readCharacteristic(CharacteristicType.AuthenticationChallengeRequest)
        logger.logRedacted("Starting key recovery flow")
        val iv = bleKeyService.initializeRecoveryFlowWithTheCloudByGettingIv(deviceInfo.mac)
        logger.logRedacted("Got recovery IV from the cloud: ${iv.bytesToHex()}")
        logger.logRedacted("Will verify if device is still connected")
        // Checked after the cloud round trip; a disconnect here surfaces in pairDevice as
        // PairingFailure(DeviceNoLongerConnected).
        if (bleConnection.isConnected(deviceInfo.platformId)) {
            logger.logRedacted("Device is still connected")
        } else {
            logger.logRedacted("Device not connected, trying to connect")
            throw ErrorException(ErrorCode.DeviceNoLongerConnected)
        }
        putDeviceIntoRecoveryMode(iv)
        logger.logRedacted("Device should be in recovery mode")
        val encryptedKeys = readEncryptedKeysFromDevice()
        logger.logRedacted("Encrypted keys read")
        logger.logRedacted("Calling listener to display 'provide digits' view to the user")
        // The listener switches the UI to the digits prompt and back to InProgress once digits
        // arrive.
        listener(PairingStatus(state = PairingState.TSKeyRecoveryInformationNeeded,
            message = deviceInfo.name))
        logger.logRedacted("Waiting for digits...")
        // Suspends until the digits arrive or the device disconnects; it throws if no digits were
        // given.
        val digits = waitForDigitsProvidedByUser()
        listener(PairingStatus(state = PairingState.InProgress,
            message = deviceInfo.name))
        logger.logRedacted("Got digits from the screen")
        logger.logRedacted("Going to complete recovery flow with the cloud")
        val recoveredKeys = bleKeyService.completeRecoveryWithCloud(encryptedKeys, deviceInfo.mac,
            digits)
        logger.logRedacted("Received recovered keys from the cloud: $recoveredKeys")
        return recoveredKeys
    }

    /**
     * The challenge read here is only logged; its content does not enter the command that follows.
     */
    suspend fun putDeviceIntoRecoveryMode(iv: ByteArray) {
        logger.logRedacted("Putting device into recovery mode")
        val message = readCharacteristic(CharacteristicType.AuthenticationChallengeRequest)
            as Message
        logger.logRedacted("Challenge read: $message")
        // Recovery command: fixed header bytes, then the IV, then a trailer byte
        val messageByteArray = ByteArray(17)
        messageByteArray[0] = 1
        messageByteArray[1] = 0x8d.toByte()
        messageByteArray[2] = 0x54
        messageByteArray[3] = 0xd5.toByte()
        iv.forEachIndexed { index, byte ->
            messageByteArray[index + 4] = byte
        }
        messageByteArray[16] = 0x5f
        val recoveredChallengeResponse = Message(messageByteArray, "")
        logger.logRedacted("Trying to put device into recovery mode, " +
                "message: ")
        logger.logMessage(recoveredChallengeResponse)
        writeCharacteristic(CharacteristicType.AuthenticationChallengeResponse,
            recoveredChallengeResponse)
        logger.logRedacted("Device should be in recovery mode")
    }

    /**
     * The raw bytes are returned untouched and passed directly to completeRecoveryWithCloud.
     */
    suspend fun readEncryptedKeysFromDevice(): ByteArray {
        logger.logRedacted("Trying to read encrypted keys from the device")
        val message = readCharacteristicRaw(CharacteristicType.AuthenticationChallengeRecovery)
            as Message
        logger.logRedacted("Received encrypted keys message")
        logger.logMessage(message)
        return message.byteArray
    }

    /**
     * Only GeneralPairingError is turned into null, which sends pairDevice into recovery; other
     * exceptions propagate.
     */
    suspend fun retrieveKeysFromCloud(device: BleVisibleDevice): BleDeviceKeysResponse? = try {
        val deviceKeys = bleKeyService.retrieveKeys(device.mac)
        logger.logRedacted("Retrieved keys from backend: $deviceKeys")
        deviceKeys
    } catch (e: GeneralPairingError) {
        logger.logRedacted("Failed to retrieve keys for device: " +
                "${device.mac}, will go into recovery mode")
        null
    }

    suspend fun waitForDigitsProvidedByUser(): String {
        logger.logRedacted("Registering recovery info listener")
        // Assigning into the map replaces any callback already registered for TSRecoveryDigits.
        keyRecoveryRegistry.callbacks[RecoveryDigitsType.TSRecoveryDigits] = { recoveryInfoAny ->
            logger.logRedacted("Received recovery info from UI")
            recoveryInfo = (recoveryInfoAny as? String)
            recoveryInfoReceived = true
        }
        logger.logRedacted("Waiting for UI...(or until device disconnects)")
        // Poll until the UI delivers the digits or the device disconnects
        while (!recoveryInfoReceived) {
            if (!bleConnection.isConnected(deviceInfo.platformId)) {
                break
            }
            delay(200)
        }
        // A disconnect before any digits, or a non-String value from the UI, leaves recoveryInfo
        // null and raises RecoveryInfoNotProvided.
        val result = recoveryInfo ?: throw ErrorException(ErrorCode.RecoveryInfoNotProvided)
        logger.logRedacted("Recovery info provided")
        return result
    }
}
