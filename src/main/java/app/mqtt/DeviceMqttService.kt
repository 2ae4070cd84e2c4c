package app.mqtt

import app.chat4.ConversationRegistry
import app.clinical.PairedDevice
import app.data.AWSConfigService
import app.data.FirmwareUpdateManager
import app.data.PrefixedLogger
import app.data.PairedDeviceListener
import app.data.UserService
import app.provider.SessionManager
import app.timeline.DeviceApiClient
import ble.service.DispatcherProvider
import com.peldero.bfc.mqtt.models.job.JobStatus
import data.pairing.PairedDeviceStore
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps one MQTT connection (a DeviceManager from the factory) per paired device, keyed by its
 * UUID. Once connected, the device's firmware jobs are subscribed and its pending job is asked for.
 */
class DeviceMqttService(
    private val awsConfigService: AWSConfigService,
    private val sessionProvider: SessionManager,
    private val accountService: UserService,
    private val keyService: DeviceApiClient,
    private val deviceManagerFactory: DeviceManagerFactory,
    private val dispatcherProvider: DispatcherProvider,
    val firmwareManager: FirmwareUpdateManager,
    private val pairingStore: PairedDeviceStore,
    val logger: PrefixedLogger
) {
    class Connection(val pairedDevice: PairedDevice, val deviceManager: DeviceManager)

    val connections = java.util.concurrent.ConcurrentHashMap<String, Connection>()

    /** Told of a job the app declines (same or older version): rejects it on the job's topic. */
    val listener = object : PairedDeviceListener {
        override fun onResult(newDevice: PairedDevice) {
            val jobId = newDevice.pendingJobId ?: return
            connections[keyOf(newDevice)]?.deviceManager?.publish("{\"status\":\"${JobStatus.REJECTED.name}\"}", jobId)
        }
    }

    fun keyOf(pairedDevice: PairedDevice): String = pairedDevice.UUID

    /** Devices whose connection is being set up: a device found again meanwhile starts no second one under its client id. */
    private val establishing = Collections.synchronizedSet(HashSet<String>())

    fun onDeviceConnected(pairedDevice: PairedDevice) {
        val deviceManager = connections[keyOf(pairedDevice)]?.deviceManager
        if (deviceManager?.isConnected() == true || deviceManager?.isRunning() == true) return
        establishConnection(pairedDevice)
    }

    fun onDeviceDisconnected(pairedDevice: PairedDevice) {
        // A connection still being set up stays: its disconnect would leave the attempt running, unowned.
        if (keyOf(pairedDevice) in establishing || connections[keyOf(pairedDevice)]?.deviceManager?.isRunning() == true) return
        connections.remove(keyOf(pairedDevice))?.deviceManager?.disconnect()
    }

    fun retryConnect(pairedDevice: PairedDevice) {
        connections.remove(keyOf(pairedDevice))?.deviceManager?.disconnect()
        establishConnection(pairedDevice)
    }

    /** Asks for the device's pending job; a job already pending gets its status answers handled. */
    fun connectManager(pairedDevice: PairedDevice) {
        val deviceManager = connections[keyOf(pairedDevice)]?.deviceManager ?: return
        pairingStore.findByUuid(pairedDevice.UUID)?.pendingJobId?.let {
            deviceManager.subscribeToTopic(it, FirmwareStatusHandler(this, pairedDevice), FirmwareStatusErrorHandler(this))
        }
        deviceManager.connect()
    }

    fun onAppForeground() {
        connections.values.toList().forEach { retryConnect(it.pairedDevice) }
    }

    fun onAppBackground() {
        connections.values.forEach { it.deviceManager.disconnect() }
    }

    private fun establishConnection(pairedDevice: PairedDevice) {
        if (!establishing.add(keyOf(pairedDevice))) return
        CoroutineScope(dispatcherProvider.ioDispatcher()).launch {
            try {
                val state = ConversationRegistry(awsConfigService.getAWSConfig(), sessionProvider.getIdentityId(), null, pairedDevice)
                val deviceManager = deviceManagerFactory.create(state, logger)
                connections[keyOf(pairedDevice)] = Connection(pairedDevice, deviceManager)
                deviceManager.subscribeToFirmwareUpdateStatus(
                    ConnectionStatusListener(this@DeviceMqttService, pairedDevice, OnDeviceConnectedAction(this@DeviceMqttService, pairedDevice))
                ) { logger.logDebug("[DMS] establishConnection: error: ${it.describe()}") }
            } catch (e: Exception) {
                logger.logDebug("[DMS] establishConnection: failed: ${e.message}")
            } finally {
                establishing.remove(keyOf(pairedDevice))
            }
        }
    }
}
