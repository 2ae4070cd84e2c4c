/*
 * Implements claiming, the authentication challenge and characteristic reads and writes for a BLE
 * device, and exposes them to subclasses through protected members. A caller claims the connection
 * first. claimConnection either copies the session, challenge time and characteristic map from
 * another Ts4OperationsBase already registered for the same platform id, or registers the crypto
 * session with the message queue and fills characteristicMap through retrieveAndValidateServices.
 * Every read and write looks up its UUID in characteristicMap, so claiming must come before them.
 * resolveChallenge answers the device's challenge at most once per four-minute window, and
 * releaseConnection hands the connection back and clears that window.
 */
package ble.ts4

import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import app.device.CryptoSession
import app.device.MessageParser
import app.device.ServiceTable
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.DeviceCharacteristic
import ble.device.Message
import ble.service.BleConnectionManager
import ble.service.ClaimableConnection
import ble.service.ConnectionHandle
import bytes.hexToBytes
import bytes.bytesToHex as toHex
import bytes.bytesToHex as toHexString
import kotlinx.datetime.Clock
import session.SecureSession

import java.nio.charset.Charset

/**
 * encryptionKey is used only to seed the crypto session, while authenticationKey is kept as a hex
 * string and decoded at each challenge.
 */
abstract class Ts4OperationsBase(
    protected var deviceInfo: BleVisibleDevice,
    encryptionKey: String,
    protected var authenticationKey: String,
    protected val bleConnection: BleConnector,
    protected val cryptoConfig: AeadCipher,
    protected val characteristicReader: BleReceivedMessageQueue,
    protected val dataCodec: MessageParser,
    protected val gattConnectionManager: BleConnectionManager,
    protected val logger: BleLogger
) : ClaimableConnection, ConnectionHandle {
    /**
     * Set only after a claim succeeds and cleared on release, so completePairing is called once
     * per claim.
     */
    private var connectionClaimed = false
    /**
     * Epoch milliseconds of the last successful challenge. 0 means none, which makes the elapsed
     * time in resolveChallenge the whole current epoch, so a new challenge is always forced.
     */
    protected var lastChallengeTime = 0L
    /**
     * 4 * 60 * 1000 = 240000 ms, the window within which resolveChallenge skips repeating the
     * exchange.
     */
    private val challengeIntervalMs = 4 * 60 * 1000L

    /**
     * Built from the hex encryption key with 0 as the last argument. claimConnection may replace
     * it with the other claimer's instance, and from then on both objects share one session,
     * including its sequence, nonce and key.
     */
    private var encryptionSession = CryptoSession(
        cryptoConfig,
        logger,
        encryptionKey.hexToBytes(),
        0
    )

    /**
     * Subclasses can override the table that retrieveAndValidateServices matches against.
     */
    protected open fun requiredServices() = ServiceTable.services

    /**
     * Filled by retrieveAndValidateServices or copied on claim. Every lookup uses !!, so a type
     * missing here, such as an optional service the device lacks, throws NullPointerException.
     */
    protected val characteristicMap = HashMap<CharacteristicType, DeviceCharacteristic>()

    protected suspend fun readCharacteristic(type: CharacteristicType): Message {
        logger.logRedacted("readCharacteristic ${type.name}")

        // Calls unsubscribeCharacteristic on the UUID and then suspends until the queue holds a
        // message for this platform id and UUID. readCharacteristicRaw does only the wait.
        val uuid = characteristicMap[type]!!.uuid

        bleConnection.unsubscribeCharacteristic(deviceInfo.platformId, uuid)

        return characteristicReader.waitForMessage(deviceInfo.platformId, uuid)
    }

    suspend fun claimConnection() {
        if (connectionClaimed)
            return

        // A false result means the manager refused the pending pair. The silent error then
        // separates a device that is still connected (illegal state) from one that is gone.
        gattConnectionManager.registerPendingPair(deviceInfo.platformId, this)
            .also {
                if (!it) {
                    if (gattConnectionManager.isConnected(deviceInfo.platformId))
                        throw ErrorException(ErrorCode.BleDeviceIllegalConnectionState, isSilent = true)
                    else
                        throw ErrorException(ErrorCode.DeviceNoLongerConnected, isSilent = true)
                }
            }

        // If the manager already holds another TS4 object for this platform id, its state is
        // reused instead of reconnecting and rediscovering, so its challenge window carries over
        // too.
        val us = gattConnectionManager.connectionStatuses[deviceInfo.platformId] as? Ts4OperationsBase
        if (us != null) {
            lastChallengeTime = us.lastChallengeTime
            encryptionSession = us.encryptionSession
            characteristicMap.clear()
            characteristicMap.putAll(us.characteristicMap)
            logger.logRedacted("TS4 connection claimed")
            connectionClaimed = true
            return
        }

        // On a fresh claim the challenge time is reset so the next resolveChallenge runs in full.
        // The session is registered with the queue, and the map is emptied so that
        // retrieveAndValidateServices does not return early.
        lastChallengeTime = 0L

        characteristicReader.registerDevice(deviceInfo.platformId, encryptionSession)
        characteristicMap.clear()

        bleConnection.disconnectDevice(deviceInfo.platformId)

        logger.logRedacted("TS4, mtu negotiated")
        logger.logRedacted("TS4, calling retrieveAndValidateServices()")
        this.retrieveAndValidateServices()
        logger.logRedacted("TS4 connection claimed")
        connectionClaimed = true
    }

    /**
     * Clearing lastChallengeTime forces the next holder to repeat the challenge. A second call
     * finds connectionClaimed false and only resets the time.
     */
    open suspend fun releaseConnection() {
        lastChallengeTime = 0L

        logger.logRedacted("TS4 releasing connection, another object may use it...")

        if (connectionClaimed) {
            gattConnectionManager.completePairing(deviceInfo.platformId, this)
            connectionClaimed = false
        }
    }

    suspend fun resolveChallenge(disable: Boolean = false) {
        // Example: if the last success was 60000 ms ago, 60000 < 240000 and the method returns
        // without reading anything.
        val elapsed = Clock.System.now().toEpochMilliseconds() - lastChallengeTime
        if (elapsed < challengeIntervalMs) {
            logger.logRedacted("TS4, Last challenge resolution done $elapsed ms ago, not repeating it.")
            return
        }

        logger.logRedacted("TS4, Trying to resolve challenge")
        val challenge = readCharacteristic(CharacteristicType.AuthenticationChallengeRequest)
        logger.logRedacted("TS4, Received challenge: ${challenge.toDebugString()}")
        logger.logRedacted("TS4, Raw: ${challenge.byteArray.toHex()}")

        val authKey = this@Ts4OperationsBase.authenticationKey.hexToBytes()
        val serial = "ARE U MY MOT".toByteArray(Charset.forName("utf-8"))
        // The sequence is zeroed before the exchange and incremented to 1 once the response is
        // built.
        encryptionSession.sequence = 0
        // The first 16 challenge bytes are encrypted, and byte 16 chooses where the response
        // starts reading the encrypted result.
        val originalChallengeResponse = challenge.byteArray.toList().subList(0, 16).toByteArray()
        if (originalChallengeResponse.size != 16)
            throw RuntimeException("invalid challenge")
        // Example: byte 16 = 0x13 gives 19 % 16 = 3, so the response takes encrypted bytes 3, 4, 5
        // and 6. An offset of 14 wraps to 14, 15, 0, 1.
        val challengeOffset = challenge.byteArray[16].toUByte().toInt() % 16

        // Generate challenge response
        val encryptedOriginalChallenge = encryptionSession.encryptPayload(originalChallengeResponse, serial.toMutableList().apply { add(0) }.toByteArray(), authKey, byteArrayOf(0))

        // Response layout: bytes 0-3 come from the encrypted challenge, the new nonce fills bytes
        // from 4 onward, and byte 16 is set to 0x01 last.
        val slicedOriginalChallenge = ByteArray(17)
        for(i in 0..3) {
            slicedOriginalChallenge[i] = encryptedOriginalChallenge[(challengeOffset + i) % 16]
        }

        // nonce
        val nonce = encryptionSession.cipher.generateNonce()
        // The nonce is stored on the session as well as sent to the device.
        encryptionSession.nonce = nonce
        nonce.forEachIndexed { index, byte ->
            slicedOriginalChallenge[index + 4] = byte
        }

        slicedOriginalChallenge[16] = 0x01

        encryptionSession.logger.logRedacted("[Challenge] final response: ${slicedOriginalChallenge.toHexString()}")

        encryptionSession.sequence++

        val sendResponse = Message(slicedOriginalChallenge,
            ServiceTable.findService(CharacteristicType.AuthenticationChallengeResponse).charUuid
        )

        logger.logRedacted("TS4, Sending challenge response")
        logger.logMessage(sendResponse)
        // writeCharacteristic rebuilds the message with the UUID from characteristicMap and
        // encrypts it when the session supports that UUID, so the ServiceTable UUID set above is
        // replaced.
        this@Ts4OperationsBase.writeCharacteristic(CharacteristicType.AuthenticationChallengeResponse, sendResponse)

        logger.logRedacted("TS4, Challenge response written")
        // With disable set, success is not checked but the time is still recorded.
        if(!disable) {
            logger.logRedacted("TS4, trying to read stored reading count to confirm successful challenge resolution")

            // A non-empty StoredRecordCount read after the response counts as proof that the
            // device accepted it. An empty one throws ChallengeResolutionFail and leaves
            // lastChallengeTime unchanged.
            val newSession = readCharacteristic(CharacteristicType.StoredRecordCount)
            if (newSession.isEmpty()) {
                logger.logRedacted("TS4, Received empty message, challenge resolution failed, throwing...")
                throw ErrorException(ErrorCode.ChallengeResolutionFail)
            }

            val recordCount = dataCodec.parseResponse(newSession)
            logger.logRedacted("TS4, received stored reading count: (raw): ${newSession.toDebugString()}, (parsed): $recordCount")

            if (newSession.byteArray.size == 0) {
                logger.logRedacted("TS4, Received empty message, challenge resolution failed, throwing...")
                throw ErrorException(ErrorCode.ChallengeResolutionFail)
            }
        }

        logger.logRedacted("TS4, Seems like challenge resolution is successful")
        // Recorded only after success, which starts a new 240000 ms window.
        lastChallengeTime = Clock.System.now().toEpochMilliseconds()
    }

    suspend fun readPairedDeviceInfo(): SecureSession {
        val sn = this.readDeviceSerialNumber()
        val version = readFirmwareVersion()

        // The serial number is read before the firmware version. Both need characteristicMap to be
        // filled first.
        return SecureSession(sn, 100, version)
    }

    suspend fun retrieveAndValidateServices() {
        // Discovery runs only while the map is empty, so a map copied from another claimer or
        // filled by an earlier call skips it.
        if (characteristicMap.isNotEmpty())
            return

        val discoveredServices = bleConnection
            .readCharacteristics2(deviceInfo.platformId, requiredServices())

        logger.logRedacted("TS4, services discovered, found: ")

        discoveredServices.forEach {
            logger.logRedacted(it.toString())
        }

        logger.logRedacted("TS4, required services verification...")
        requiredServices().forEach { service ->
            val serviceMetadata = discoveredServices.find {
                it.uuid.lowercase()
                    .contains(service.serviceUuid.lowercase()) &&
                        it.characteristics.any {
                            it.lowercase()
                                .contains(service.charUuid.lowercase())
                        }
            }

            val charMetaData = serviceMetadata?.characteristics?.find {
                it.lowercase().contains(service.charUuid.lowercase())
            }

            if (serviceMetadata == null || charMetaData == null) {
                logger.logRedacted("TS4, failed to find required service: ${service.type}, service UUID: ${service.serviceUuid}, characteristic UUID: ${service.charUuid}")
                // A missing required entry aborts with DeviceIncompatible, while a missing
                // optional one is just left out of the map.
                if (service.isRequired) {
                    throw ErrorException(ErrorCode.DeviceIncompatible)
                } else {
                    return@forEach
                }
            }

            logger.logRedacted("TS4, found service: ${service.type}, service UUID: ${serviceMetadata.uuid}, characteristic UUID: ${charMetaData}")
            // Stores the discovered characteristic string, not the table's, so later lookups use
            // the device's own UUID form.
            characteristicMap[service.type] = DeviceCharacteristic(charMetaData)
        }
        logger.logRedacted("TS4, all required services validated")
    }

    /**
     * Both keys are replaced in place. Because the session may be shared after a claim, the new
     * encryption key also applies to the other holder. The authentication key takes effect at the
     * next challenge.
     */
    fun setKeys(encryptionKey: String, authenticationKey: String) {
        this.authenticationKey = authenticationKey
        encryptionSession.setKey(encryptionKey.hexToBytes())
    }

    private suspend fun readFirmwareVersion(): String {
        logger.logRedacted("TS4, trying to read firmware version")

        val rawFwVersion = readCharacteristic(CharacteristicType.FirmwareVersion)
        logger.logMessage(rawFwVersion)

        // Returned without trimming, unlike the serial number.
        val version = dataCodec.parseNullTerminatedString(rawFwVersion)

        return version
    }

    private suspend fun readDeviceSerialNumber(): String {
        logger.logRedacted("TS4, trying to read serial number")
        val serialNumberMessage = readCharacteristic(CharacteristicType.SerialNumber)
        logger.logMessage(serialNumberMessage)

        return dataCodec.parseNullTerminatedString(serialNumberMessage).trim()
    }

    protected suspend fun readCharacteristicRaw(charType: CharacteristicType): Message {
        val uuid = characteristicMap[charType]!!.uuid
        return characteristicReader.waitForMessage(deviceInfo.platformId, uuid)
    }

    protected suspend fun writeCharacteristic(charType: CharacteristicType, message: Message, withResponse: Boolean = true) {
        val uuid = characteristicMap[charType]!!.uuid
        logger.logRedacted("ACME = WriteCharacteristic uuid: $uuid, Data = ${message.toDebugString()}")

        // Starts as a plain copy addressed to the looked-up UUID and stays plain when the session
        // does not support that UUID.
        var finalData = Message(message.byteArray, uuid)

        if (encryptionSession.isSupported(uuid)) {
            logger.logRedacted("Characteristic: $charType / $uuid, encrypting...")
            finalData = encryptionSession.encrypt(message, uuid)
        } else {
            logger.logRedacted("Characteristic: $charType / $uuid, is not encrypted, writing plain text message")
        }

        bleConnection.writeCharacteristic2(deviceInfo.platformId, uuid, finalData, withResponse)
    }
}
