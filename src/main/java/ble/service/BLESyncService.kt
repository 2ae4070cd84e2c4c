/*
 * Drives BLE scanning and syncing for paired devices. startSyncingWithPairedVisibleDevices
 * registers this service with the scanner and runs a loop that scans repeatedly for paired-device
 * service UUIDs plus every DeviceModel UUID. Each device the scanner reports arrives in
 * onDeviceFound, which queues it, connects it and then either checks it for a broken firmware
 * update (update mode) or launches syncDevice. syncingQueue holds the devices being handled, and
 * syncingDevices holds the protocols running right now, which stop and the wait helpers use. A
 * mutex guards start and stop, and scanGeneration lets a newer start end an older loop.
 */
package ble.service

import app.analytics.AnalyticsRequest
import app.clinical.PairedDevice
import app.data.SyncNotifier
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.mqtt.DeviceMqttService
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.device.FinalTemp
import ble.protocol.SyncProtocol
import ble.scan.DeviceListener
import ble.scan.PlatformScanner
import ble.sync.DeviceSyncFactory
import data.pairing.PairedDeviceStore
import app.device.FirmwareUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BleSyncService(

    private val logger: BleLogger,
    private val scanService: PlatformScanner,
    private val connectionManager: BleConnectionManager,
    private val syncFactory: DeviceSyncFactory,
    private val pairedDevices: BlePairingHelper,
    val pairedDeviceStore: PairedDeviceStore,
    private val scopeProvider: DispatcherProvider,
    analyticsRequest: AnalyticsRequest,
    val firmwareUpdater: DeviceMqttService,
    private val featureFlags: AppConfig,
    private val syncWrapper: SyncNotifier
) : DeviceListener, PairingCallback, ClaimableConnection {

    /**
     * Set true only by a start that passes the lock and scan checks, and false only by stop; the
     * scan loop and the wait helpers poll it.
     */
    private var isScanning: Boolean = false
    /**
     * While true, startSyncingWithPairedVisibleDevices returns at once; only stop(true) sets it
     * and only unlock or stop(false) clears it.
     */
    private var isLocked: Boolean = false
    private val mutex = Mutex()
    /**
     * Each start increments this and its loop keeps the value. If loop A kept 1 and a stop then
     * start makes it 2, A sees 1 != 2 on its next check and returns.
     */
    private var scanGeneration: Int = 0

    /**
     * Devices currently in hand, matched by equals; onDeviceFound skips any device already here.
     */
    private val syncingQueue = ArrayList<BleVisibleDevice>()
    /**
     * Holds an entry only while its protocol's sync call runs.
     */
    val syncingDevices = mutableMapOf<PairedDevice, SyncProtocol>()
    private val pairingListeners = ArrayList<PairingCallback>()

    init {
        connectionManager.updateListener = this
    }

    /**
     * Used only for devices in update mode. An unpaired device or one whose update already
     * finished is dropped from the queue. Otherwise it is marked broken and listeners get
     * onDeviceSelected, and the device stays in syncingQueue until a start or stop clears it.
     */
    private fun checkBrokenDevice(device: BleVisibleDevice) {
        val storedDevice = this.pairedDevices.findDevice(device.mac)
        when {
            storedDevice == null -> {
                syncingQueue.remove(device)
                logger.logRedacted("Device $storedDevice is not paired")
                return
            }

            FirmwareUtils.isFirmwareUpdateFinished(storedDevice) -> {
                syncingQueue.remove(device)
                logger.logRedacted("Device $storedDevice already finished firmware update")
                return
            }

            else -> {
                logger.logRedacted("Broken device $storedDevice detected")
                setPairedDeviceBroken(storedDevice, true)

                for (listener in pairingListeners) {
                    listener.onDeviceSelected(storedDevice)
                }
                return
            }
        }
    }

    private suspend fun syncUnclaimedConnections() {
        // A connection is unclaimed when its platformId has no entry in pendingPairs.
        val unclaimedConnections = connectionManager.connectedDevices.values.filter {
            !connectionManager.pendingPairs.keys.contains(it.platformId)
        }

        if (unclaimedConnections.isEmpty()) {
            return
        }
        logger.logRedacted("Trying to do sth with active unclaimed connections...")

        for (connectedDevice in unclaimedConnections) {
            // Still-connected devices go through onDeviceFound again, which skips any already in
            // syncingQueue; the rest are dropped from the queue.
            if (connectionManager.refreshConnectionStatus(connectedDevice.platformId)) {
                logger.logRedacted("Device ${connectedDevice.mac} connected, trying to run sync")
                onDeviceFound(connectedDevice)
            } else {
                syncingQueue.remove(connectedDevice)
            }
        }
    }

    /**
     * Does nothing unless the device is connected. It creates the callback list on first use and
     * removes earlier PairedDeviceAction entries, so each platformId keeps at most one.
     */
    private fun addConnectionCallback(device: BleVisibleDevice) {
        val mac = device.platformId
        val stateAction = PairedDeviceAction(this, device)
        if (connectionManager.isConnected(mac)) {
            if (connectionManager.disconnectCallbacks[mac] == null) {
                connectionManager.disconnectCallbacks[mac] = arrayListOf()
            }

            connectionManager.disconnectCallbacks[mac]?.removeAll { it is PairedDeviceAction }
            connectionManager.disconnectCallbacks[mac]?.add(stateAction)
        }
    }

    /**
     * A stored broken flag is cleared once the device shows up outside update mode. Any exception
     * is logged and sent to listeners through onError, and finishSync always runs so the device
     * can be found again.
     */
    suspend fun syncDevice(device: BleVisibleDevice) {
        try {
            logger.logRedacted("Starting sync with device: $device")
            val storedDevice = this.pairedDevices.findDevice(device.mac)
            if (storedDevice != null) {
                if (FirmwareUtils.isBroken(storedDevice) && !device.odaModeEnabled) {
                    setPairedDeviceBroken(storedDevice, false)
                }
                val deviceSync = syncFactory.create(device, storedDevice)
                logger.logRedacted("Found device: ${deviceSync.protocolName}, starting sync")
                syncingDevices[storedDevice] = deviceSync
                try {
                    deviceSync.sync(true, this)
                } finally {
                    // Removal in finally keeps waitUntilStopped and waitUntilSyncStoppedForDevice
                    // from polling forever after a failed sync.
                    syncingDevices.remove(storedDevice)
                }
                logger.logRedacted("Done sync for: ${deviceSync.protocolName}")
            } else {
                logger.logRedacted("Device $storedDevice is not paired, will not sync")
            }
        } catch (ex: Exception) {
            logger.logRedacted("Failed to sync with the device")
            logger.logException(ex)
            onError(ex)
        } finally {
            finishSync(device)
        }
    }

    private suspend fun finishSync(device: BleVisibleDevice) {
        logger.logRedacted("Sync flow finished, removing device: ${device.platformId} from deviceToSyncQueue")

        // Connection status is refreshed before the device leaves the queue, so a later
        // onDeviceFound sees the current state.
        connectionManager.refreshConnectionStatus(device.platformId)
        syncingQueue.remove(device)
    }

    private suspend fun disconnectDevice(device: BleVisibleDevice) {
        try {
            connectionManager.disconnect(device.platformId)
        } catch (ex: Exception) {
            logger.logRedacted("Failed to disconnect")
            logger.logException(ex)
        }
    }

    override fun onDeviceSelected(pairedDevice: PairedDevice) {}

    /**
     * Each call runs in a new coroutine. The order is: drop update-mode devices when the feature
     * flag is off, skip duplicates, queue, drop ready-to-pair devices, connect paired devices that
     * are not connected, notify firmwareUpdater, install the disconnect callback, then check for a
     * broken update or sync.
     */
    override fun onDeviceFound(device: BleVisibleDevice) {
        CoroutineScope(scopeProvider.mainDispatcher()).launch {
            try {
                if (!featureFlags.isEnabled) {
                    if (device.odaModeEnabled) {
                        logger.logRedacted("Device ${device.platformId} is in update mode, but this feature is disabled")
                        return@launch
                    }
                }

                if (syncingQueue.contains(device)) {
                    logger.logRedacted("It seems like device is already being used, skipping...")
                    return@launch
                }
                syncingQueue.add(device)

                if (device.isReadyToPair) {
                    logger.logRedacted("Device ready to pair, will not do anything about it")
                    syncingQueue.remove(device)
                    return@launch
                }
                val storedDevice = pairedDevices.findDevice(device.mac)
                if (storedDevice != null) {
                    // Unpaired devices are never connected here, so addConnectionCallback only
                    // acts on them if they were already connected.
                    val isAlreadyConnected =
                        connectionManager.refreshConnectionStatus(device.platformId)
                    if (!isAlreadyConnected) {
                        connectionManager.connect(device)
                    }
                }

                storedDevice?.let {
                    firmwareUpdater.onDeviceConnected(it)
                }

                addConnectionCallback(device)

                // Devices in update mode are only checked for a broken firmware update
                if (device.odaModeEnabled) {
                    checkBrokenDevice(device)
                    return@launch
                }

                // The sync runs in its own coroutine, so its failures are handled inside
                // syncDevice and not by the catch below.
                CoroutineScope(scopeProvider.mainDispatcher()).launch { syncDevice(device) }
            } catch (ex: Exception) {
                logger.logRedacted("Failed to connect to device")
                logger.logException(ex)
                onError(ex)
                // Disconnecting and leaving the queue lets a later scan retry the device from the
                // start.
                disconnectDevice(device)
                syncingQueue.remove(device)
            }
        }
    }

    override fun onDevicesFound(devices: List<PairedDevice>) {
        for (listener in pairingListeners) {
            listener.onDevicesFound(devices)
        }
    }

    override fun onDeviceRemoved(pairedDevice: PairedDevice) {
        // Throws if macAddress is null; listeners get the stored record when one exists, else the
        // object passed in.
        val dbDevice = pairedDeviceStore.findByMac(pairedDevice.macAddress!!)

        for (listener in pairingListeners) {
            listener.onDeviceRemoved(dbDevice ?: pairedDevice)
        }
    }

    fun getPairedDevices(): List<PairedDevice> {
        // Connected devices without a stored record for their mac are left out.
        return connectionManager.connectedDevices.values.mapNotNull { v ->
            connectionManager.pairedDeviceStore.findByMac(v.mac)
        }.toList()
    }

    fun addListener(pairingCallback: PairingCallback) {
        // Adding the same callback twice has no effect.
        if (!pairingListeners.contains(pairingCallback)) {
            pairingListeners.add(pairingCallback)
        }
    }

    /**
     * Returns the Job of the whole loop; the loop has no end of its own and ends only through stop
     * or a newer start.
     */
    fun startSyncingWithPairedVisibleDevices() = CoroutineScope(scopeProvider.mainDispatcher()).launch {
        logger.logRedacted("Called startSyncingWithPairedVisibleDevices() - inside launch {}")
        var generation = 0
        mutex.withLock {
            if (isLocked) {
                logger.logRedacted("startSyncingWithPairedVisibleDevices - will not start because I'm locked")
                return@launch
            } else {
                logger.logRedacted("startSyncingWithPairedVisibleDevices()")
                if (isScanning) {
                    logger.logRedacted("Already syncing, skipping")
                    return@launch
                }
                // Clearing the queue lets devices left in it by a previous run, such as broken
                // ones, be handled again.
                syncingQueue.clear()
                isScanning = true
                generation = ++scanGeneration
                scanService.addListener(this@BleSyncService)
            }
        }

        // Each cycle scans for 5000 ms and then pauses 200 ms. With no paired devices it waits
        // 10000 ms instead. The loop ends once isScanning becomes false or a newer start takes over.
        if (!isScanning) {
            return@launch
        }

        syncUnclaimedConnections()

        while (true) {
            // Rebuilt each cycle, so devices paired since the last cycle are scanned for on the
            // next one.
            val pairedServices: List<String> = pairedDevices
                .deviceStore
                .getPairedDevices()
                .toList()
                .map { pairedDevices.buildServiceUuid(it as PairedDevice) }

            // Every model's service UUID is added to the per-device UUIDs, so devices of any known
            // model are reported too.
            val scanForServices = DeviceModel.values().map { it.serviceUUID }
            val allServices = ArrayList<String>()
            allServices.addAll(pairedServices)
            allServices.addAll(scanForServices)

            if (pairedServices.isNotEmpty()) {
                logger.logRedacted("Scanning for paired devices and OTA devices")
                if (!isScanning || generation != scanGeneration) {
                    return@launch
                }
                this@BleSyncService.scanService.startScan(allServices)
                delay(5000)
                // A loop that a newer start has replaced leaves the scanner alone, so it cannot
                // cut short the newer loop's scan.
                if (isScanning && generation == scanGeneration) {
                    scanService.stopScan()
                }

                delay(200)
            } else {
                logger.logRedacted("No service (no paired devices), will not scan")
                delay(10000)
            }

            // Checked after the pauses, so a stop or restart during a delay ends this loop at its
            // next pass.
            if (!isScanning || generation != scanGeneration) {
                return@launch
            }
            syncUnclaimedConnections()
        }
    }

    /**
     * Running protocols are only asked to stop; their entries leave syncingDevices when their sync
     * calls return, which waitUntilStopped polls for.
     */
    fun stop(
        lock: Boolean
    ) = CoroutineScope(scopeProvider.mainDispatcher()).launch {
        mutex.withLock {
            isLocked = lock

            logger.logRedacted("Stopping sync")
            scanService.stopScan()
            scanService.removeListener(this@BleSyncService)

            for (entry in syncingDevices) {
                entry.value.stop()
            }
            syncingQueue.clear()
            isScanning = false
        }
    }

    suspend fun stopAndLock() {
        logger.logRedacted("Called stopAndLock()")
        // join waits for the stop coroutine only, not for running syncs to finish.
        stop(true).join()
    }

    fun unlock() {
        // Does not take the mutex and does not restart scanning; a new start call is still needed.
        isLocked = false
    }

    fun removeListener(pairingCallback: PairingCallback) {
        if (pairingListeners.contains(pairingCallback)) {
            pairingListeners.remove(pairingCallback)
        }
    }

    /**
     * Looks the record up by UUID, does nothing when none is found, and passes removeIfPresent a
     * copy with isInODAMode set to 1 for true or 0 for false.
     */
    private fun setPairedDeviceBroken(device: PairedDevice, isInAction: Boolean) {
        val dbDevice = pairedDeviceStore.findByUuid(device.UUID)
        if (dbDevice != null) {
            pairedDeviceStore.removeIfPresent(dbDevice.copy(isInODAMode = if (isInAction) 1 else 0))
        }
    }

    suspend fun waitUntilScanStopped() {
        logger.logRedacted("Waiting for scanning to stop")
        // Polls every 50 ms with no timeout; it returns only once stop has cleared isScanning.
        while (isScanning) {
            delay(50)
        }
        logger.logRedacted("Stop done")
    }

    suspend fun waitUntilStopped() {
        logger.logRedacted("Waiting for everything to stop")
        while (syncingDevices.isNotEmpty() || isScanning) {
            delay(50)
        }
        logger.logRedacted("Stop done")
    }

    suspend fun waitUntilSyncStoppedForDevice(deviceId: String) {
        logger.logRedacted("Waiting for sync to stop for device: $deviceId")
        // Matched on the paired device's UUID, so it returns at once when no sync for that id is
        // running.
        while (syncingDevices.keys.any { it.UUID == deviceId }) {
            delay(50)
        }
        logger.logRedacted("Sync finished for $deviceId")
    }

    override fun onPairingResult(pairedDevice: PairedDevice, temp: FinalTemp) {
        val dbDevice = pairedDeviceStore.findByMac(pairedDevice.macAddress!!)

        for (listener in pairingListeners) {
            listener.onPairingResult(dbDevice ?: pairedDevice, temp)
        }

        // Listeners are told first, then the sync state is refreshed.
        syncWrapper.refreshSyncState()
    }

    override fun onError(e: Exception) {
        var sexp = e
        // A GeneralApiError is rebuilt as a silent error that keeps its message and retryCount;
        // every other exception is forwarded unchanged.
        if (e is ErrorException && e.error == ErrorCode.GeneralApiError) {
            sexp = ErrorException(e.error, e.message, isSilent = true, retryCount = e.retryCount)
        }

        for (listener in pairingListeners) {
            listener.onError(sexp)
        }
    }
}
