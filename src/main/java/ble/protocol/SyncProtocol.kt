package ble.protocol

import ble.service.PairingCallback

/**
 * One sync session with a connected, paired thermometer (TS4SyncProtocol, TS7SyncProtocol), as
 * BleSyncService runs it: sync until done, stop on request, give the connection back.
 */
interface SyncProtocol {
    val protocolName: String

    fun stop()

    suspend fun sync(keepConnected: Boolean, listener: PairingCallback)

    suspend fun releaseConnection()
}
