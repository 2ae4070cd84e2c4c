/*
 * Manages one BLE connection to a TS7 device. It claims the connection through the connection
 * manager, discovers and caches characteristic UUIDs, reads and writes characteristics, and runs a
 * timed challenge-response exchange. claimConnection must run first: it either copies the cipher,
 * challenge time and UUID cache from an instance already registered for the device, or registers
 * the cipher with the received-message queue and runs service discovery. Reads wait on the message
 * queue, keyed by device id and characteristic UUID, and writes go through the connector,
 * encrypted by the CryptoSession when it supports the UUID. releaseConnection hands the connection
 * back to the manager.
 */
package ble.ts7

import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import app.device.CryptoSession
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.DeviceCharacteristic
import ble.device.DeviceService
import ble.device.Message
import ble.device.RequiredService
import ble.service.BleConnectionManager
import ble.service.ClaimableConnection
import ble.service.ConnectionHandle
import bytes.hexToBytes
import device.BatteryLevel
import device.BleServices
import device.MessageParser
import bytes.bytesToHex as toPrintableString
import bytes.bytesToHex as toRawString
import kotlinx.datetime.Clock
import session.SecureSession
import kotlin.coroutines.cancellation.CancellationException

/**
 * The encryption key is not kept as a property: it only seeds the CryptoSession, and later changes
 * go through setKeys.
 */
abstract class Ts7OperationsBase(
    protected var device: BleVisibleDevice,
    encryptionKey: String,
    protected var authenticationKey: String,
    protected val gattClient: BleConnector,
    private val cryptoStore: AeadCipher,
    private val messageSender: BleReceivedMessageQueue,
    protected val messageCodec: MessageParser,
    protected val deviceRegistry: BleConnectionManager,
    val logger: BleLogger,
) : ClaimableConnection, ConnectionHandle {

    /**
     * True between a successful claimConnection and releaseConnection; it makes a repeated
     * claimConnection return at once and gates the completePairing call in releaseConnection.
     */
    protected var connectionClaimed = false
    /**
     * Epoch milliseconds of the last successful challenge; 0 means none, which makes the elapsed
     * time in resolveChallenge huge, so the challenge always runs.
     */
    protected var lastChallengeTime = 0L
    private val challengeIntervalMs = 240000L // 4 minutes

    /**
     * Built from the hex-decoded encryption key; claimConnection may replace it with the session
     * object of another instance for the same device, so both instances then use the same session.
     */
    private var cipher = CryptoSession(cryptoStore, logger, encryptionKey.hexToBytes(), 1)

    /**
     * Map between characteristic types and their UUIDs.
     * It also serves as internal cache of already discovered characteristics.
     */
    protected val characteristicUuids = hashMapOf<CharacteristicType, DeviceCharacteristic>()

    companion object {
        // Returns at once when this instance already holds the claim; otherwise registers it as
        // pending with the manager before any state is copied or discovered.
        suspend fun claimConnection(self: Ts7OperationsBase) {
            if (self.connectionClaimed) {
                return
            }
            val deviceRegistry = self.deviceRegistry
            val deviceId = self.device.platformId

            val registered = deviceRegistry.registerPendingPair(deviceId, self)
            // A refused registration becomes DeviceNoLongerConnected when the manager no longer
            // reports the device connected, and BleDeviceIllegalConnectionState otherwise.
            if (!registered) {
                if (!self.deviceRegistry.isConnected(self.device.platformId)) {
                    throw ErrorException(ErrorCode.DeviceNoLongerConnected, null, true)
                } else {
                    throw ErrorException(ErrorCode.BleDeviceIllegalConnectionState, null, true)
                }
            }

            // Reuse the state of a connection already held for this device
            val vasVrsDevice = deviceRegistry.connectionStatuses[deviceId]
            // When the manager's entry for this device is another Ts7OperationsBase, its cipher,
            // challenge time and UUID entries are taken over, so discovery is skipped and a recent
            // challenge is not repeated; the map entries are copied into this instance's own map.
            if (vasVrsDevice is Ts7OperationsBase) {
                self.lastChallengeTime = vasVrsDevice.lastChallengeTime
                self.cipher = vasVrsDevice.cipher
                self.characteristicUuids.clear()
                self.characteristicUuids.putAll(vasVrsDevice.characteristicUuids)
            } else {
                // No existing connection found, set it up and discover services
                self.lastChallengeTime = 0
                // Registers this instance's cipher with the message queue under this device id.
                self.messageSender.registerDevice(self.device.platformId, self.cipher)
                self.characteristicUuids.clear()
                self.gattClient.disconnectDevice(deviceId)
                self.logger.logRedacted("TS7, mtu negotiated")
                self.logger.logRedacted("TS7, calling retrieveAndValidateServices()")
                self.retrieveAndValidateServices()
            }

            self.logger.logRedacted("TS7 connection claimed")
            // Set only after discovery returns, so an exception thrown during discovery leaves the
            // flag false.
            self.connectionClaimed = true
        }
    }

    open fun getRequiredServices(): List<RequiredService> {
        return BleServices.services
    }

    /**
     * Retrieve battery level of paired device.
     */
    @Throws(ErrorException::class, CancellationException::class)
    suspend fun readBatteryLevel(): BatteryLevel {
        logger.logRedacted("TS7, trying to read battery level")
        val batteryMsg = readCharacteristic(CharacteristicType.BatteryLevel)
        logger.logMessage(batteryMsg)
        // Only the first byte is used; Byte.toInt keeps the sign, so a raw byte above 127 gives a
        // negative level, and an empty message throws an index error.
        val batteryLevel = BatteryLevel(batteryMsg.byteArray[0].toInt())
        logger.logRedacted("TS7, batteryLevel: $batteryLevel")
        return batteryLevel
    }

    /**
     * Read given characteristic.
     */
    @Throws(ErrorException::class, CancellationException::class)
    suspend fun readCharacteristic(type: CharacteristicType): Message {
        logger.logRedacted("readCharacteristic ${type.name}")
        // The !! throws when the type was never cached, either because discovery has not run or
        // because an optional service was not found.
        val uuid = characteristicUuids[type]!!.uuid
        gattClient.unsubscribeCharacteristic(device.platformId, uuid)
        // The reply is taken from the message queue for this device id and UUID, not from a return
        // value of the connector.
        return messageSender.waitForMessage(device.platformId, uuid)
    }

    /**
     * Retrieve serial number from a connected device.
     */
    suspend fun readDeviceSerialNumber(): String {
        logger.logRedacted("TS7, trying to read serial number")
        val message = readCharacteristic(CharacteristicType.SerialNumber)
        logger.logMessage(message)
        // Trimmed of surrounding whitespace, unlike the firmware version.
        return messageCodec.parseNullTerminatedString(message).trim()
    }

    /**
     * Retrieve firmware version from a connected device.
     */
    @Throws(ErrorException::class, CancellationException::class)
    suspend fun readFirmwareVersion(): String {
        logger.logRedacted("TS7, trying to read firmware version")
        val message = readCharacteristic(CharacteristicType.FirmwareVersion)
        logger.logMessage(message)
        return messageCodec.parseNullTerminatedString(message)
    }

    /**
     * The three reads run one after another in this order, and a failure in any of them aborts the
     * call; the battery level is widened to Long for SecureSession.
     */
    @Throws(ErrorException::class, CancellationException::class)
    suspend fun readPairedDeviceInfo(): SecureSession {
        val battery = readBatteryLevel()
        val deviceSerial = readDeviceSerialNumber()
        val firmwareVersion = readFirmwareVersion()

        return SecureSession( deviceSerial, battery.level.toLong(), firmwareVersion )
    }

    /**
     * Release this class connection resources.
     */
    open suspend fun releaseConnection() {
        // Reset even when this instance holds no claim, so the next resolveChallenge on it always
        // runs.
        lastChallengeTime = 0
        logger.logRedacted("TS7 releasing connection, another object may use it...")
        if (connectionClaimed) {
            // completePairing is called only while this instance holds the claim, and the flag is
            // cleared afterwards, so a second release skips it.
            deviceRegistry.completePairing(device.platformId, this)
            connectionClaimed = false
        }
    }

    /**
     * Resolve challenge between TS and this device. Skipped if the last resolution
     * happened less than [challengeIntervalMs] ago.
     */
    @Throws(ErrorException::class, CancellationException::class)
    suspend fun resolveChallenge(noStoredReadingCountQuery: Boolean = false) {
        // Example: with lastChallengeTime 0 the difference is the whole epoch time, far above
        // 240000, so the challenge runs; 100000 ms after a success it is skipped.
        val lastChallengeDuration = Clock.System.now().toEpochMilliseconds() - lastChallengeTime

        if (lastChallengeDuration < challengeIntervalMs) {
            logger.logRedacted("TS7, Last challenge resolution done $lastChallengeDuration ms ago, not repeating it.")
            return
        } else {
            logger.logRedacted("TS7, Trying to resolve challenge")
        }

        // Read challenge request
        val challengeRequestType = CharacteristicType.AuthenticationChallengeRequest
        val challengeRequestMsg = readCharacteristic(challengeRequestType)
        logger.logRedacted("TS7, Received challenge: ${challengeRequestMsg.toDebugString()}")
        logger.logRedacted("TS7, Raw: ${challengeRequestMsg.byteArray.toRawString()}")

        // Build challenge response
        val challenge = authenticationKey.hexToBytes()
        // The hex-decoded authentication key is passed as the key to encryptPayload, and this
        // fixed text plus a trailing zero byte is the plaintext.
        val response = "ARE U MY MOT".encodeToByteArray()
        // The session is reset before the response is built; incrementSeq follows only after the
        // nonce has been generated.
        cipher.reset()
        val ack = 0.toByte()

        val challengeBytes = challengeRequestMsg.byteArray
        // At least 17 bytes are needed: 16 challenge bytes followed by one shift byte; further
        // bytes are ignored.
        if (challengeBytes.size < 17) {
            throw RuntimeException("invalid challenge")
        }
        val challengeRequest = challengeBytes.copyOfRange(0, 16)
        // The shift byte is read unsigned and reduced modulo 16; e.g. 0xF3 is 243, giving shift 3.
        val shift = (challengeBytes[16].toInt() and 0xff) % 16
        // The response text is sent zero terminated
        val terminatedResponse = response.toMutableList()
        terminatedResponse.add(ack)
        // The 16 challenge bytes are the first argument and the zero byte is also passed as the
        // last one; the result is indexed 0 to 15 below.
        val challengeResponse = cipher.encryptPayload(challengeRequest, terminatedResponse.toByteArray(), challenge, byteArrayOf(ack))

        // Layout: bytes 0 to 3 from the encrypted response, the nonce from offset 4, and a 1 at
        // index 16, so a nonce of up to 12 bytes fits before the last byte.
        val finalResponse = ByteArray(17)

        // Copy the sub-block
        for (i in 0..3) {
            // Wraps around the 16 bytes: with shift 14 the indices taken are 14, 15, 0 and 1.
            val idx = (shift + i) % 16
            finalResponse[i] = challengeResponse[idx]
        }

        // Copy the nonce
        val nonce = cipher.generateAndStoreNonce()
        for (i in nonce.indices) {
            finalResponse[i + 4] = nonce[i]
        }

        finalResponse[16] = 1
        cipher.logger.logRedacted("[Challenge] final response: " + finalResponse.toPrintableString())

        cipher.incrementSeq()

        // Send the final response
        val challengeResponseType = CharacteristicType.AuthenticationChallengeResponse
        // The UUID here comes from the static BleServices table, but writeCharacteristic rebuilds
        // the message with the discovered UUID for the type.
        val challengeResponseChar = BleServices.find(challengeResponseType)
        val challengeResponseMsg = Message(finalResponse, challengeResponseChar.charUuid)
        logger.logRedacted("TS7, Sending challenge response")
        logger.logMessage(challengeResponseMsg)
        // Sent through writeCharacteristic, so it is encrypted when the cipher supports this UUID,
        // with response by default.
        writeCharacteristic(challengeResponseType, challengeResponseMsg)
        logger.logRedacted("TS7, Challenge response written")

        // Confirm the resolution by reading the stored reading count.
        if (!noStoredReadingCountQuery) {
            logger.logRedacted("TS7, trying to read stored reading count to confirm successful challenge resolution")
            val storedReadingCountType = CharacteristicType.StoredRecordCount
            val storedReadingCountMsg = readCharacteristic(storedReadingCountType)
            // An empty reply counts as failure, and since the exception comes before the time is
            // stored, the next call repeats the challenge.
            if (storedReadingCountMsg.isEmpty()) {
                logger.logRedacted("TS7, Received empty message, challenge resolution failed, throwing...")
                throw ErrorException(ErrorCode.ChallengeResolutionFail)
            }
            val storedReadingCount = messageCodec.parseHeader(storedReadingCountMsg)
            logger.logRedacted("TS7, received stored reading count: (raw): ${storedReadingCountMsg.toDebugString()}, (parsed): $storedReadingCount")

            if (storedReadingCountMsg.byteArray.isEmpty()) {
                logger.logRedacted("TS7, Received empty message, challenge resolution failed, throwing...")
                throw ErrorException(ErrorCode.ChallengeResolutionFail)
            }
        }

        logger.logRedacted("TS7, Seems like challenge resolution is successful")
        // Stored only after the write, and the check when enabled, have succeeded.
        lastChallengeTime = Clock.System.now().toEpochMilliseconds()
    }

    /**
     * Verify that required GATT service, including all required characteristic, is present on the device.
     */
    suspend fun retrieveAndValidateServices() {
        // Discovery runs only while the cache is empty; claimConnection clears it first whenever
        // discovery is needed.
        if (characteristicUuids.isNotEmpty()) {
            // Services were already discovered
            return
        }
        // The connector is asked for the services in the required list.
        val bleServices: List<DeviceService> = gattClient.readCharacteristics2(device.platformId, getRequiredServices())
        logger.logRedacted("TS7, services discovered, found: ")
        bleServices.forEach { service -> logger.logRedacted(service.toString()) }

        // Verify connected device has all required services and required characteristic within that service.
        logger.logRedacted("TS7, required services verification...")
        // Matching is a case-insensitive substring test, and a service counts only if it also
        // holds the characteristic, so among services sharing a UUID the first that has the
        // characteristic is used.
        getRequiredServices().forEach { requiredService ->
            // Find required service within services from device
            val service: DeviceService? = bleServices.firstOrNull { s ->
                s.uuid.lowercase().contains(requiredService.serviceUuid.lowercase()) &&
                        s.characteristics.any { c -> c.lowercase().contains(requiredService.charUuid.lowercase()) }
            }
            val char: String? = service?.characteristics
                ?.firstOrNull { c -> c.lowercase().contains(requiredService.charUuid.lowercase()) }
            if (service == null || char == null) {
                logger.logRedacted(
                    "TS7, failed to find required service: ${requiredService.type}," +
                            " service UUID: ${requiredService.serviceUuid}," +
                            " characteristic UUID: ${requiredService.charUuid}"
                )
                // A missing optional entry is only logged and left out of the cache, so later
                // reads or writes of that type fail at the !!.
                if (requiredService.isRequired) {
                    throw ErrorException(ErrorCode.DeviceIncompatible)
                }
            } else {
                logger.logRedacted(
                    "TS7, found service: ${requiredService.type}," +
                            " service UUID: ${service.uuid}, characteristic UUID: $char"
                )
                // The cached value is the characteristic UUID string exactly as the device
                // reported it, not the shorter required one.
                characteristicUuids[requiredService.type] = DeviceCharacteristic(char)
            }
        }
        logger.logRedacted("TS7, all required services validated")
    }

    /**
     * The key is set on the existing session object rather than a new one, so an instance sharing
     * this session after a claim sees the new key too.
     */
    fun setKeys(encryptionKey: String, authenticationKey: String) {
        this.authenticationKey = authenticationKey
        cipher.setKey(encryptionKey.hexToBytes())
    }

    @Throws(ErrorException::class, CancellationException::class)
    suspend fun readCharacteristicDirect(type: CharacteristicType): Message {
        // Unlike readCharacteristic it makes no unsubscribe call on the connector and only waits
        // on the queue.
        val uuid = characteristicUuids[type]!!.uuid
        return messageSender.waitForMessage(device.platformId, uuid)
    }

    @Throws(ErrorException::class, CancellationException::class)
    suspend fun writeCharacteristic(
        type: CharacteristicType,
        message: Message,
        withResponse: Boolean = true
    ) {
        val uuid = characteristicUuids[type]!!.uuid
        var msgToSend = Message(message.byteArray, uuid)
        // The session decides per UUID whether to encrypt; when it does, the encrypted message is
        // built from the original message rather than from msgToSend.
        if (cipher.isSupported(uuid)) {
            logger.logRedacted("Characteristic: $type / $uuid, encrypting...")
            msgToSend = cipher.encrypt(message, uuid)
        } else {
            logger.logRedacted("Characteristic: $type / $uuid, is not encrypted, writing plain text message")
        }
        // withResponse is passed through unchanged and defaults to true.
        gattClient.writeCharacteristic2(device.platformId, uuid, msgToSend, withResponse)
    }
}
