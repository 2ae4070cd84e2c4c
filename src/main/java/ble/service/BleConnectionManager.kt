/*
 * Keeps in-memory state for BLE devices, keyed by platform id. connect records a device after
 * handing it to the connector. disconnect clears every per-device map, runs and drops that
 * device's disconnect callbacks, and unregisters it from the message queue. Each connect or
 * disconnect ends with notifyConnectedDevices, which matches connected devices to stored paired
 * records by MAC and passes the matches to the update listener. A pairing claim is taken with
 * registerPendingPair, which re-checks the live link first and allows one claim per device, and
 * released by completePairing, which accepts only that same claim.
 */
package ble.service

import analytics2.AnalyticsService
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import ble.device.BleVisibleDevice
import data.pairing.PairedDeviceStore

open class BleConnectionManager(
    private val connector: BleConnector,
    private val deviceManager: BleReceivedMessageQueue,
    val pairedDeviceStore: PairedDeviceStore,
    private val logger: BleLogger,
    private val statusReporter: AnalyticsService
) {
    /**
     * When null, notifyConnectedDevices returns at once and no one is told about changes.
     */
    var updateListener: PairingCallback? = null
    /**
     * An entry is added only after sendCommand returns, so a throwing send leaves this map
     * unchanged.
     */
    val connectedDevices = mutableMapOf<String, BleVisibleDevice>()
    /**
     * Holds at most one claim per device id: registerPendingPair refuses a second, and
     * completePairing removes only the matching one.
     */
    val pendingPairs = mutableMapOf<String, ClaimableConnection>()
    val connectionStatuses = mutableMapOf<String, ConnectionHandle>()
    /**
     * Each list runs once and is then dropped, through runDisconnectCallbacks during disconnect.
     */
    val disconnectCallbacks = mutableMapOf<String, MutableList<() -> Unit>>()

    fun notifyConnectedDevices() {
        try {


            val callback = updateListener ?: return
            // Connected devices without a paired record map to null and are filtered out, e.g.
            // three connected with one paired gives a list of one.
            val seen = connectedDevices.values.map { pairedDeviceStore.findByMac(it.mac) }
            callback.onDevicesFound(seen.filterNotNull())
        } catch (e: Exception) {
            // Errors from the store or listener are logged and swallowed, so disconnect's finally
            // block never throws from here.
            logger.logRedacted("Failed to call update on connected devices")
            logger.logException(e)
        }
    }


    suspend fun connect(device: BleVisibleDevice) {
        connector.sendCommand(device)
        connectedDevices[device.platformId] = device
        notifyConnectedDevices()
    }

    suspend fun disconnect(deviceId: String) {
        try {
            // Local state is cleared before callbacks and connector calls, so the device is gone
            // even if those later steps throw.
            connectedDevices.remove(deviceId)
            pendingPairs.remove(deviceId)
            connectionStatuses.remove(deviceId)

            runDisconnectCallbacks(deviceId)

            deviceManager.unregisterDevice(deviceId)
            connector.connectDevice(deviceId)
        } catch (e: Exception) {
            logger.logException(e)
        } finally {
            notifyConnectedDevices()
        }
    }

    /**
     * Resolves the paired uuid to a stored MAC, then searches connected devices by MAC; null for
     * an unknown uuid, a missing MAC, no match, or a thrown lookup.
     */
    fun findByPairedUuid(uuid: String): BleVisibleDevice? = try {
        val macAddress = pairedDeviceStore.findByUuid(uuid)?.macAddress

        if (macAddress == null) null
        else
            connectedDevices.values.firstOrNull { macAddress == it.mac }
    } catch (e: Exception) {
        logger.logException(e)
        null
    }

    open fun requireConnectedDevice(pairedDeviceUuid: String): BleVisibleDevice {
        val device = findByPairedUuid(pairedDeviceUuid)
        return device ?: throw ErrorException(ErrorCode.DeviceNotConnected)
    }

    /**
     * Checks only the local map without querying the connector; refreshConnectionStatus asks the
     * link itself.
     */
    fun isConnected(deviceId: String): Boolean = connectedDevices.containsKey(deviceId)

    suspend fun refreshConnectionStatus(deviceId: String, update: Boolean = false): Boolean {
        // Untracked devices return false without a connector query or a report.
        if (!connectedDevices.containsKey(deviceId)) return false

        return try {
            val connected = connector.isConnected(deviceId)
            // A lost link is cleaned up locally before false is returned.
            if (!connected) {
                disconnect(deviceId)
            }

            if (update) {
                statusReporter.trackDeviceConnection(deviceId, connected)
            }

            connected
        } catch (e: Exception) {
            logger.logException(e)
            // A failed check is reported as disconnected, with the exception attached.
            if (update) {
                statusReporter.trackDeviceConnection(deviceId, false, e)
            }
            false
        }
    }

    open fun completePairing(deviceId: String, claim: ClaimableConnection) {
        val active = pendingPairs[deviceId]
        // A missing claim (null) also fails, since it never equals the given claim.
        if (active != claim) {
            throw ErrorException(ErrorCode.GenericBleSyncError)
        }
        pendingPairs.remove(deviceId)
    }

    suspend fun registerPendingPair(deviceId: String, claimable: ClaimableConnection): Boolean {
        try {
            // Passing true makes the check reported to statusReporter.
            val connected = refreshConnectionStatus(deviceId, true)
            if (!connected) {
                disconnect(deviceId)
                // Caught below, logged, and turned into false for the caller.
                throw ErrorException(ErrorCode.DeviceNoLongerConnected, isSilent = true)
            }

            // An existing claim is kept and the second caller gets false.
            if (pendingPairs[deviceId] != null) {
                return false
            }

            pendingPairs[deviceId] = claimable

            return true
        } catch (e: Exception) {
            logger.logException(e)
            return false
        }
    }

    fun runDisconnectCallbacks(deviceId: String) {
        // If a callback throws, the later ones do not run and the list is not removed.
        disconnectCallbacks[deviceId]?.forEach { it() }
        disconnectCallbacks.remove(deviceId)
    }
}
