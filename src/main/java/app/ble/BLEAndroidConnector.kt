/*
 * Bridges the app's BLE connector interface to Android's BluetoothGatt API for several devices at
 * once, each keyed by its address. Each request method checks for a stored gatt handle and starts
 * the platform call inside operationQueue.runWithTimeout under an operation of a given type and
 * address. The single gattCallback later emits a result or error under that same type and address.
 * Connections enter gatts only from onConnectionStateChange, and characteristics are cached per
 * device by onServicesDiscovered, so connecting and then service discovery must come before
 * writes, reads and subscriptions. Notifications and reads are pushed into messageQueue, and the
 * device is dropped if that fails.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.TRANSPORT_LE
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import bytes.bytesToHex as toReadableString
import ble.device.BleVisibleDevice
import ble.device.DeviceService
import ble.device.Message
import ble.device.RequiredService
import ble.service.OperationType
import ble.service.Operation as PairingOperation
import ble.service.SyncAsyncOperationService
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Holds per-address connection state in gatts, characteristicsByDevice and retryCount. Only gatts
 * is a ConcurrentHashMap; the other two are plain maps touched by both suspend callers and
 * platform callbacks.
 */
class BLEAndroidConnector(
    val context: Context,
    private val logger: BleLogger,
    private val messageQueue: BleReceivedMessageQueue,
    private val operationQueue: SyncAsyncOperationService
): BleConnector {

    /**
     * With maxRetries at 1, a connection that drops with status 8 or 133 is reopened once before
     * the failure is accepted.
     */
    private val maxRetries = 1 // Number of times to retry connection
    /**
     * Counts only grow: set to 0 on the first failure, incremented per retry, or raised to
     * Int.MAX_VALUE by closeConnection, and nothing here resets them.
     */
    private val retryCount = mutableMapOf<String, Int>() // Current retry count per device

    /**
     * Tears a device down: disconnect then close releases the platform handle, and removing the
     * entry makes later checkConnected calls throw DeviceNoLongerConnected. An unknown id does
     * nothing.
     */
    override suspend fun connectDevice(deviceId: String) {

        logger.logRedacted("device: $deviceId, disconnecting...")
        gatts[deviceId]?.disconnect()
        gatts[deviceId]?.close()
        gatts.remove(deviceId)


    }

    /**
     * Requests an MTU of 512; the call completes when onMtuChanged emits the mtu operation for the
     * same address.
     */
    override suspend fun disconnectDevice(deviceId: String) {
        checkConnected(deviceId)
        logger.logRedacted("device: $deviceId, calling requestMtu()")
        operationQueue.runWithTimeout<Unit>(PairingOperation(OperationType.mtu, deviceId)) {
            gatts[deviceId]?.requestMtu(512)
        }
    }

    /**
     * Writes the message bytes to a cached characteristic; onCharacteristicWrite completes or
     * fails the write operation depending on the status.
     */
    override suspend fun writeCharacteristic2(
        deviceId: String,
        characteristicUuid: String,
        message: Message,
        withResponse: Boolean
    ) {
        checkConnected(deviceId)
        logger.logRedacted("device: $deviceId, calling writeCharacteristic($characteristicUuid, ${message.toDebugString()})")
        operationQueue.runWithTimeout<Unit>(PairingOperation(OperationType.write, deviceId)) {

            // Requires readCharacteristics2 to have run for this device, otherwise the !! throws
            // inside the timed block. Keys are normalized UUIDs, so callers must pass the same
            // form, e.g. 2a19 rather than the full string.
            val characteristic = characteristicsByDevice[deviceId]!![characteristicUuid]
            characteristic?.value = message.byteArray
            // WRITE_TYPE_DEFAULT asks the peripheral for a write response; WRITE_TYPE_NO_RESPONSE
            // skips it.
            characteristic?.writeType = if (withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            // The returned boolean only says whether the platform accepted the request; the real
            // outcome arrives in onCharacteristicWrite.
            val instantResult = gatts[deviceId]?.writeCharacteristic(characteristic)
            // Logs the payload as hex and as per-byte binary; Byte.toString(2) keeps the sign, so
            // a byte of -1 prints as -1.
            logger.logRedacted("Instant result for writeCharacteristic call ($deviceId, $characteristicUuid) => $instantResult, message: ${message.byteArray.toReadableString()}, ${message.byteArray.map { it.toString(2) }.joinToString(" ")}")

        }
    }

    /**
     * Delegates with retries = 3, which allows up to four attempts in all, each failure followed
     * by a 500 ms pause.
     */
    override suspend fun subscribeCharacteristic(
        deviceId: String,
        characteristicUuid: String,
        descriptorUuid: String
    ) {
        subscribeToNotificationInternal(deviceId, characteristicUuid, descriptorUuid, retries = 3)
    }

    /**
     * Turns off local delivery, then writes the disable value to the given descriptor unless its
     * cached value already equals it. There is no connection check and no retry; any exception is
     * logged and rethrown as DeviceIncompatible.
     */
    override suspend fun unsubscribeFromNotification(
        deviceId: String,
        characteristicUuid: String,
        descriptorUuid: String
    ) {

        // unsubscribe from notifications
        try {
            val characteristic = characteristicsByDevice[deviceId]!![characteristicUuid]
            // Local delivery is switched off before the early-return check, so it happens even
            // when the descriptor write is skipped.
            gatts[deviceId]?.setCharacteristicNotification(characteristic, false)

            val descriptor = characteristic?.getDescriptor(UUID.fromString(descriptorUuid))
            val valueToWrite = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            // descriptor.value is the locally held copy; a null descriptor compares unequal here
            // and goes on to the write.
            if (descriptor?.value.contentEquals(valueToWrite)) {
                logger.logRedacted("Device: $deviceId, already subscribed to notification for char: $characteristicUuid")
                return
            }

            logger.logRedacted("trying to unsubscribe device: $deviceId from: $characteristicUuid")

            // Completed by onDescriptorWrite, which emits a writeDescriptor result on success and
            // DeviceIncompatible on any other status.
            operationQueue.runWithTimeout<Unit>(PairingOperation(OperationType.writeDescriptor, deviceId)) {
                descriptor?.value = valueToWrite
                gatts[deviceId]?.writeDescriptor(descriptor)
            }
        } catch (e: Exception) {
            logger.logException(e)
            throw ErrorException(ErrorCode.DeviceIncompatible)
        }
    }

    /**
     * Issues a characteristic read directly, outside the operation queue, so it returns without
     * waiting. The value arrives later through onCharacteristicRead and is pushed to messageQueue
     * as a Message.
     */
    override suspend fun unsubscribeCharacteristic(
        deviceId: String,
        characteristicUuid: String
    ) {
        checkConnected(deviceId)
        logger.logRedacted("device: $deviceId, calling readCharacteristics($characteristicUuid)")
        gatts[deviceId]?.readCharacteristic(characteristicsByDevice[deviceId]!![characteristicUuid])
    }

    /**
     * True once onConnectionStateChange has stored a handle for the address and until a disconnect
     * path removes it; the link state itself is not queried.
     */
    override suspend fun isConnected(deviceId: String): Boolean {
        return gatts[deviceId] != null
    }

    /**
     * Opens a GATT connection and throws DeviceAlreadyConnected if gatts already has an entry for
     * the device.
     */
    @SuppressLint("MissingPermission")
    override suspend fun sendCommand(device: BleVisibleDevice) {

        if (gatts[device.platformId] != null) {
            throw ErrorException(ErrorCode.DeviceAlreadyConnected)
        }

        val bluetooth = device.platformDevice as BluetoothDevice
        // The operation key uses bluetooth.address, the same key onConnectionStateChange emits on
        // connect, while the guard above uses platformId, so platformId is expected to equal the
        // address.
        operationQueue.runWithTimeout<Unit>(PairingOperation(OperationType.connection, bluetooth.address)) {
            // autoConnect false makes a direct connection attempt; TRANSPORT_LE forces the LE
            // transport on dual-mode devices.
            bluetooth.connectGatt(context, false, gattCallback, TRANSPORT_LE)
        }
    }

    /**
     * Runs service discovery and returns the list that onServicesDiscovered emits for this
     * address, or an empty list if the gatt reported no services.
     */
    override suspend fun readCharacteristics2(
        deviceId: String,
        services: List<RequiredService>
    ): List<DeviceService> {

        checkConnected(deviceId)
        logger.logRedacted("device: $deviceId, calling discoverServices()")
        return operationQueue.runWithTimeout(PairingOperation(OperationType.discoverServices, deviceId)) {
            gatts[deviceId]?.discoverServices()
        }
    }

    /**
     * Retries by recursing with a lower count. checkConnected sits outside the try, so a missing
     * connection throws DeviceNoLongerConnected at once without any retry.
     */
    private suspend fun subscribeToNotificationInternal(
        deviceId: String,
        characteristicUuid: String,
        descriptorUuid: String,
        retries: Int
    ) {

        checkConnected(deviceId)
        logger.logRedacted("device: $deviceId, calling subscribeToNotification($characteristicUuid)")
        try {

            // subscribe to notifications
            val characteristic = characteristicsByDevice[deviceId]!![characteristicUuid]
            // Local delivery is enabled first; the descriptor write below is what tells the
            // peripheral to start sending.
            gatts[deviceId]?.setCharacteristicNotification(characteristic, true)

            val descriptor = characteristic?.getDescriptor(UUID.fromString(descriptorUuid))
            // Chooses indications when the PROPERTY_INDICATE bit is set, otherwise notifications.
            // A missing characteristic throws here and so takes the retry path.
            val valueToWrite = if ((characteristic!!.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            } else {
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            }
            // Skips the write when the cached descriptor value already matches, so repeated
            // subscribes cost no round trip.
            if (descriptor?.value.contentEquals(valueToWrite)) {
                logger.logRedacted("Device: $deviceId, already subscribed to notification for char: $characteristicUuid")
                return
            }

            operationQueue.runWithTimeout<Unit>(PairingOperation(OperationType.writeDescriptor, deviceId)) {
                descriptor?.value = valueToWrite
                gatts[deviceId]?.writeDescriptor(descriptor)
            }
        } catch (e: Exception) {
            // Trace with retries = 3: failures recurse with 2, 1 and 0, and the fourth failure
            // still waits 500 ms before throwing DeviceIncompatible.
            logger.logException(e)
            delay(500)
            if (retries <= 0) throw ErrorException(ErrorCode.DeviceIncompatible)
            subscribeToNotificationInternal(deviceId, characteristicUuid, descriptorUuid, retries = retries - 1)
        }
    }

    /**
     * Raising the count to Int.MAX_VALUE keeps it from ever falling below maxRetries, so
     * onConnectionStateChange won't reconnect this address automatically. It disconnects nothing
     * itself.
     */
    override fun closeConnection(platformId: String) {
        retryCount[platformId] = Int.MAX_VALUE
    }

    private fun checkConnected(deviceId: String) {
        if (!gatts.containsKey(deviceId)) {
            logger.logRedacted("Trying to execute operation on disconnected device: $deviceId")
            throw ErrorException(ErrorCode.DeviceNoLongerConnected)
        }
    }

    /**
     * Keyed by device address; written by onConnectionStateChange and read by every request method
     * to decide whether a device is connected.
     */
    private var gatts: MutableMap<String, BluetoothGatt> = ConcurrentHashMap() // State management of connections
    /**
     * Maps each device address to a map from normalized characteristic UUID to characteristic. It
     * is rebuilt in onServicesDiscovered and read by writes, reads and subscriptions.
     */
    private val characteristicsByDevice: MutableMap<String, MutableMap<String, BluetoothGattCharacteristic>> = mutableMapOf() // State management of loaded characteristics

    /**
     * One callback instance serves every connection, so each handler identifies the device by
     * gatt.device.address and builds operation keys from it.
     */
    private val gattCallback = object : BluetoothGattCallback() {

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            try {
                // Reads the payload from the characteristic object itself and tags it with the
                // normalized UUID.
                val uuidString = characteristic!!.uuid.toString().normalizeUuid()
                val message = Message(characteristic.value, uuidString)
                logger.logRedacted("device: ${gatt!!.device.address}, characteristic changed, uuid: $uuidString, message: ${message.toDebugString()}")
                // runBlocking holds the callback thread until the queue accepts or rejects; the ||
                // calls disconnectOnFailedMessageQueue only when addReceivedMessage returns false.
                runBlocking { messageQueue.addReceivedMessage(gatt.device.address, message) || disconnectOnFailedMessageQueue(gatt) }
            } catch (e: Exception) {
                // Failures are only logged: the notification never reaches the queue and the
                // device stays connected.
                logger.logRedacted("device: ${gatt!!.device.address}, failed to handle onCharacteristicChanged, uuid: ${characteristic?.uuid}, ${e.message}")
            }
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {
            super.onCharacteristicRead(gatt, characteristic, status)
            // Only successful reads that carry a value become messages; any other result is logged
            // and nothing is queued.
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic?.value != null) {
                val uuidString = characteristic.uuid.toString().normalizeUuid()
                val message = Message(characteristic.value, uuidString)
                logger.logRedacted("device: ${gatt!!.device.address}, characteristic read, status: $status $uuidString, message: ${message.toDebugString()}")
                runBlocking { messageQueue.addReceivedMessage(gatt.device.address, message) || disconnectOnFailedMessageQueue(gatt) }
            } else {
                logger.logRedacted("device: ${gatt!!.device.address}, failed to read characteristic ${characteristic?.uuid}")
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        ) {

            super.onCharacteristicWrite(gatt, characteristic, status)

            // Success completes the pending write operation for this address; any other status
            // fails it with CharacteristicsWriteFail.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                logger.logRedacted("device: ${gatt!!.device.address}, characteristic write $status / success")
                operationQueue.emitResult(PairingOperation(OperationType.write, gatt.device.address))
            } else {
                logger.logRedacted("device: ${gatt!!.device.address}, failed to write characteristic, uuid: ${characteristic?.uuid}, status: $status")
                operationQueue.emitError(PairingOperation(OperationType.write, gatt.device.address), ErrorException(ErrorCode.CharacteristicsWriteFail))
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)

            if (gatt == null) {
                logger.logRedacted("onConnectionStateChange: Gatt is null, skipping")
                return
            }

            val deviceId = gatt.device.address
            logger.logRedacted("Connection status, device: $deviceId, status: $status, state $newState")
            // Stored on every state change, before the checks below, so the address counts as
            // connected even while a failure is being handled.
            gatts[deviceId] = gatt

            // retry on failed connection
            if ((status == 8 && newState == BluetoothProfile.STATE_DISCONNECTED) || (status == 133 && newState == BluetoothProfile.STATE_DISCONNECTED)) {
                if (gatts.containsKey(deviceId)) {
                    if (!retryCount.containsKey(deviceId)) {
                        retryCount[deviceId] = 0
                    }
                    // Example: on the first failure the count is 0, which is below 1, so the
                    // handle is closed, connectGatt starts again with this same callback, and the
                    // count becomes 1. A second failure falls through to the disconnect cleanup
                    // below.
                    if (retryCount[deviceId]!! < maxRetries) {
                        logger.logRedacted("Connection failed. Retrying..., device: ${gatt.device.address}, status: $status, state $newState")
                        gatt.disconnect()
                        gatt.close()
                        // The new connection reuses this callback, so its state changes come back
                        // through this method and overwrite the gatts entry.
                        gatt.device.connectGatt(context, false, this, TRANSPORT_LE)
                        retryCount[deviceId] = retryCount[deviceId]!! + 1
                        return
                    }
                } else {
                    logger.logRedacted("Got status for already disconnected device: $deviceId, status: $status, newState: $newState")
                }
            }

            // Completes the connection operation started by sendCommand; a connect that ends any
            // other way emits nothing here.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                logger.logRedacted("Device: $deviceId connected")
                operationQueue.emitResult(PairingOperation(OperationType.connection, gatt.device.address))
            }

            // Any disconnect, including one whose retries are used up, releases the handle and
            // removes the entry so later requests fail checkConnected. characteristicsByDevice is
            // left as it is.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logger.logRedacted("Device disconnected, device: $deviceId, status $status, $newState")

                when (status) {
                    19 -> logger.logRedacted("Status code: 19, disconnected by device")
                    8 -> logger.logRedacted("Status code: 8, device went out of range")
                    133 -> logger.logRedacted("Status code: 133, device not found / error")
                    0 -> logger.logRedacted("Status code: 0, disconnected by app (programmatically)")
                }

                gatts[deviceId]?.disconnect()
                gatts[deviceId]?.close()
                gatts.remove(deviceId)
            }
        }

        override fun onDescriptorRead(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            // Only logs the event before handing it to the base class; nothing is emitted.
            logger.logRedacted("device: ${gatt!!.device.address}, onDescriptorRead")
            super.onDescriptorRead(gatt, descriptor, status)
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            super.onDescriptorWrite(gatt, descriptor, status)
            logger.logRedacted("device: ${gatt!!.device.address}, onDescriptorWrite")
            // Success completes the pending writeDescriptor operation that subscribe and
            // unsubscribe wait on; failure maps to DeviceIncompatible.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                operationQueue.emitResult(PairingOperation(OperationType.writeDescriptor, gatt.device.address))
            } else {
                logger.logRedacted("device: ${gatt.device.address}, failed to write descriptor, $status")
                operationQueue.emitError(PairingOperation(OperationType.writeDescriptor, gatt.device.address), ErrorException(ErrorCode.DeviceIncompatible))
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            logger.logRedacted("device: ${gatt!!.device.address}, onMtuChanged: $mtu")
            // Emits the mtu result without checking status or storing mtu, so disconnectDevice
            // completes whatever the outcome.
            operationQueue.emitResult(PairingOperation(OperationType.mtu, gatt.device.address))
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            super.onServicesDiscovered(gatt, status)
            // Status is only logged; discovery results are processed whatever its value.
            logger.logRedacted("onServicesDiscovered $status")

            val deviceId = gatt!!.device.address
            // Each discovery starts from an empty map for the address, so characteristics from an
            // earlier discovery don't linger.
            if (!characteristicsByDevice.containsKey(deviceId)) {
                characteristicsByDevice[deviceId] = mutableMapOf()
            } else {
                characteristicsByDevice[deviceId]!!.clear()
            }

            // Every characteristic is cached under its normalized UUID; if two services share a
            // characteristic UUID, the later one replaces the earlier in the cache.
            val convertedServices = gatt.services?.map { service ->

                service.characteristics.forEach { characteristic ->
                    characteristicsByDevice[deviceId]!![characteristic.uuid.toString().normalizeUuid()] = characteristic
                    logger.logRedacted("Characteristic: uuid: ${characteristic.uuid}, descriptor: ${characteristic.descriptors.map { it.uuid }.joinToString(" ")}")
                }

                DeviceService(
                    uuid = service.uuid.toString().normalizeUuid(),
                    characteristics = service.characteristics.map {
                        it.uuid.toString().normalizeUuid()
                    }.toList()
                )
            }?.toList()

            // Emitted as the result of the discoverServices operation, which is what
            // readCharacteristics2 returns.
            operationQueue.emitResult(PairingOperation(OperationType.discoverServices, gatt.device.address), convertedServices ?: emptyList<DeviceService>())
        }
    }

    /**
     * Returns false so the caller's || expression stays false after the device has been
     * disconnected, closed and dropped from gatts.
     */
    private fun disconnectOnFailedMessageQueue(gatt: BluetoothGatt): Boolean {
        logger.logRedacted("Failed to add message to queue, disconnecting device!")
        gatt.disconnect()
        gatt.close()
        gatts.remove(gatt.device.address)
        return false
    }

    companion object {
        /**
         * Maps an eight-character UUID prefix to its short form; only these five entries are
         * shortened.
         */
        private val shortUuidNames = mapOf(
            "0000180f" to "180f",
            "0000180a" to "180a",
            "00002a19" to "2a19",
            "00002a25" to "2a25",
            "00002a26" to "2a26"
        )

        /**
         * Example: 0000180F-… lowercased contains 0000180f and becomes 180f, while a string
         * containing no listed key comes back unchanged. return@forEach ends only the current
         * entry's lambda, so the loop still checks the remaining entries.
         */
        private fun String.normalizeUuid(): String {
            var name = this
            shortUuidNames.forEach { (longUuid, shortUuid) ->
                if (name.lowercase().contains(longUuid)) {
                    name = shortUuid.lowercase()
                    return@forEach
                }
            }
            return name
        }
    }
}
