/*
 * Buffers incoming BLE messages per device so callers can wait for a reply on a given
 * characteristic. A device must be registered first: registration stores its Converter and an
 * empty list, and unregistering drops both. Non-empty messages on characteristics the Converter
 * supports are converted before being appended; waiters poll every 10 ms and take the first match.
 * One Mutex guards both maps.
 */
package app.ble

import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.plugin.Converter
import app.text.BleLogger
import ble.device.Message
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock

open class BleReceivedMessageQueue(private val timeoutSettings: AppConfig, private val logger: BleLogger) {
    private val mutex = Mutex()
    private val messageQueues = mutableMapOf<String, MutableList<Message>>()
    private val decryptors = mutableMapOf<String, Converter>()

    /*
    * Check if can convert
    * */
    suspend fun addReceivedMessage(deviceId: String, message: Message): Boolean {
        logger.logRedacted("queue: Received device: $deviceId, message: ${message.toDebugString()}")
        // The converter is read under the lock but used outside it, so a slow conversion does not
        // hold the mutex; messages for unregistered devices are dropped and false is returned.
        val converter = mutex.withLock { decryptors[deviceId] } ?: run {
            logger.logRedacted("queue: Received message for unregistered device, $deviceId")
            return false
        }
        val messageToEnqueue = if (message.isEmpty() || !converter.isSupported(message.characteristicUuid)) {
            logger.logRedacted("queue: Message in plain text or empty, adding to queue")
            message
        } else {
            logger.logRedacted("queue: message encrypted, trying to decrypt")
            val decryptedMessage = converter.convert(message)
            val debugMessage = decryptedMessage.toDebugString()
            logger.logRedacted("queue: Message decrypted: $debugMessage")
            decryptedMessage
        }
        mutex.withLock {
            messageQueues[deviceId]!!.add(messageToEnqueue)
        }
        return true
    }

    /**
     * Registering the same deviceId again replaces its converter and discards any messages already
     * queued for it.
     */
    open suspend fun registerDevice(deviceId: String, converter: Converter) {
        mutex.withLock {
            decryptors[deviceId] = converter
            messageQueues[deviceId] = mutableListOf()
        }
    }

    /**
     * A null timeout makes the wait fall back to AppConfig.timeout, and running out of time is
     * reported as DeviceNoLongerConnected instead of null.
     */
    open suspend fun waitForMessage(deviceId: String, charUuid: String): Message {
        return waitForMessageOrNull(
            deviceId,
            charUuid,
            timeout = null
        ) ?: run {
            logger.logRedacted("BLE operation timeout, wait for device: $deviceId, char uuid: $charUuid")
            throw ErrorException(ErrorCode.DeviceNoLongerConnected)
        }
    }

    suspend fun peekMessageOrNull(
        deviceId: String,
        charUuid: String
    ): Message? {
        val message = mutex.withLock {
            // Takes the oldest message for this characteristic and removes it inside the same
            // lock, so two concurrent waiters never receive the same message.
            val message = messageQueues[deviceId]!!.firstOrNull { it.characteristicUuid == charUuid }
            if (message != null) {
                messageQueues[deviceId]!!.remove(message)
            }
            message
        }

        return message
    }

    open suspend fun removeMessagesByUuid(deviceId: String, charUuid: String) {
        mutex.withLock {
            // Messages for other characteristics stay queued in their original order.
            messageQueues[deviceId]!!.removeAll {
                it.characteristicUuid == charUuid
            }
        }
    }

    suspend fun unregisterDevice(deviceId: String) {
        mutex.withLock {
            decryptors.remove(deviceId)
            messageQueues.remove(deviceId)
        }
    }

    suspend fun waitForMessageOrNull(
        deviceId: String,
        charUuid: String,
        timeout: Long?
    ): Message? {
        val startTime = Clock.System.now()
        // One peek happens before any time check, so even a zero timeout returns a message that is
        // already queued.
        var message: Message? = peekMessageOrNull(
            deviceId,
            charUuid
        )

        while (
            message == null
            &&
            (
                    Clock.System.now().toEpochMilliseconds() - startTime.toEpochMilliseconds() <= (timeout ?: timeoutSettings.timeout)
                    )
        ) {
            delay(10)
            message = peekMessageOrNull(deviceId, charUuid)
        }

        return message
    }
}
