/*
 * Manages a downloaded firmware update for paired devices: it fetches the binary over HTTP, checks
 * its checksum, and finds, reads and deletes the local file. It also keeps the device record's
 * pending-update fields and failure count in step. Most device methods first reload the device
 * from updateDao by UUID, so a caller's copy may be out of date. A device has an update ready only
 * when its pendingUpdateLocalFileName is set, not blank and present in fileStore. Registered
 * Toggleable listeners are switched from that readiness when they are added and after a successful
 * delete.
 */
package app.data

import app.clinical.AppDatabase
import app.clinical.PairedDevice
import app.device3.ByteCipher
import app.errors.ErrorCode
import app.errors.ErrorException
import app.text.BleLogger
import app.timeline.HttpClientFactory
import ble.fwupdate.FirmwareFile
import ble.service.DispatcherProvider
import crypto.digest.HexEncoder
import crypto.digest.Sha1Engine
import crypto.digest.Sha256Engine
import data.pairing.PairedDeviceStore
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.statement.HttpStatement
import io.ktor.http.takeFrom

class FirmwareUpdateManager(
    private val firmwareApi: HttpClientFactory,
    val fileStore: FileStore,
    val updateDao: PairedDeviceStore,
    val deviceStore: ByteCipher,
    val database: AppDatabase,
    val settings: DispatcherProvider,
    val logger: BleLogger,

    ) {
    private val listeners = ArrayList<Toggleable>()

    /**
     * Reads the whole response body into memory. Any failure, from creating the client to reading
     * the body, becomes a silent ErrorException, and the original exception is not passed on.
     */
    suspend fun downloadFirmware(spec: FirmwareUpdateSpecs): ByteArray {
        logger.logRedacted("[FS] Downloading firmware file ...")
        return try {
            firmwareApi.client(forceRefresh = true, forceExchange = false).use { client ->
                val response = client.get<HttpStatement> {
                    // Take the request URL from the download spec
                    url {
                        takeFrom(spec.downloadUrl)
                    }
                }.execute()
                response.call.receive<ByteArray>()
            }
        } catch (ex: Exception) {
            throw ErrorException(
                ErrorCode.FirmwareUpdateFailedToDownloadFirmwareUpdateFile,
                isSilent = true
            )
        }
    }

    /**
     * Returns true only when the lowercased checksumAlgorithm matches the single case handled and
     * the angle-bracketed hex digest equals spec.fileChecksum exactly. The comparison is a
     * case-sensitive string match, and any other algorithm returns false without hashing.
     */
    fun verifyChecksum(data: ByteArray, spec: FirmwareUpdateSpecs): Boolean {
        val algorithm = spec.checksumAlgorithm.lowercase()
        val checksum = when (algorithm) {
            "<sha1>" -> {
                val hash = Sha1Engine.instance.digest(data)
                "<${HexEncoder.toHex(hash)}>"
            }

            else -> {
                logger.logRedacted("[FS] Unsupported verification algorithm")
                return false
            }
        }

        logger.logRedacted("[FS] Comparing binary checksum: $checksum with expected: ${spec.fileChecksum}")
        return if (checksum == spec.fileChecksum) {
            logger.logRedacted("[FS] Checksum is fine")
            true
        } else {
            logger.logRedacted("[FS] Checksum is wrong")
            false
        }
    }

    /**
     * If the reloaded device is gone, nothing happens and the listener is not called. With a
     * stored filename, the record is reset before the file is deleted, and then listeners are
     * refreshed. A failure in either step is logged and swallowed, and the refresh is skipped.
     */
    fun deleteCurrentUpdate(
        pairedDevice: PairedDevice,
        clearPendingUpdate: Boolean = true,
        usePendingVersion: Boolean = false,
        listener: PairedDeviceListener? = null,
    ) {
        // Try to find and reload the latest device from base truth
        val latestDevice = updateDao.findByUuid(pairedDevice.UUID)

        if (latestDevice != null) {
            val filename = latestDevice.pendingUpdateLocalFileName
            if (filename != null) {
                try {
                    updateDeviceFileState(latestDevice, clearPendingUpdate, usePendingVersion)
                    fileStore.delete(filename)
                    logger.logRedacted("[FS] Deleted current firmware update")
                    notifyListeners()
                } catch (ex: Exception) {
                    logger.logRedacted("[FS] Deleting current firmware update failed")
                    logger.logException(ex)
                }
            } else {
                logger.logRedacted("[FS] No current firmware update to delete")
                // When there is no file, the record is reset only if a callback was passed, so a
                // plain call leaves it unchanged.
                if (listener != null) {
                    updateDeviceFileState(latestDevice, clearPendingUpdate, usePendingVersion)
                }
            }

            // Receives the device as it was reloaded before the reset, not the reset copy.
            listener?.onResult(latestDevice)
        }
    }

    /**
     * The checksum and local filename are always cleared. Example: firmwareVersion 1.0, pending
     * 1.1, 2 failures. With both flags true, the copy gets firmwareVersion 1.1 and a null pending
     * version, count and job id. With both flags false, it keeps 1.0, 1.1, 2 and the job id.
     */
    fun updateDeviceFileState(
        device: PairedDevice,
        clearPendingUpdate: Boolean,
        usePendingVersion: Boolean
    ) {

        val currentFirmwareVersion =
            if (usePendingVersion) device.pendingUpdateVersion else device.firmwareVersion
        val firmwareUpdateFailedCount =
            if (clearPendingUpdate) null else device.pendingUpdateFailureCount
        val pendingFirmwareVersion =
            if (clearPendingUpdate) null else device.pendingUpdateVersion
        val firmwareUpdateJobId = if (clearPendingUpdate) null else device.pendingJobId

        // Create a device with the new state
        val updatedDevice = device.copy(
            firmwareVersion = currentFirmwareVersion,
            pendingUpdateVersion = pendingFirmwareVersion,
            pendingUpdateChecksum = null,
            pendingUpdateLocalFileName = null,
            pendingUpdateFailureCount = firmwareUpdateFailedCount,
            pendingJobId = firmwareUpdateJobId
        )

        // Passes the copy to removeIfPresent, the same call incrementFailureCount uses to save an
        // updated device.
        updateDao.removeIfPresent(updatedDevice)
    }

    /**
     * Hex of the SHA-256 digest of serialNumber followed directly by the spec's firmwareVersion in
     * UTF-8, so the same device and version always give the same filename.
     */
    fun computeFileKey(request: FirmwareUpdateSpecs, device: PairedDevice): String {
        // Hashing uses the serial number and firmware version to generate keys
        val key = device.serialNumber + request.firmwareVersion
        val bytes = key.toByteArray()
        return HexEncoder.toHex(Sha256Engine.instance.digest(bytes))
    }

    fun incrementFailureCount(device: PairedDevice): Long {
        val latestDevice = updateDao.findByUuid(device.UUID) ?: return 0 // Reload to get latest state
        // A null count is treated as 0, so the first recorded failure returns 1. A device missing
        // from the store returns 0 and nothing is written.
        val newCount = (latestDevice.pendingUpdateFailureCount ?: 0L) + 1L
        val updatedDevice = latestDevice.copy(pendingUpdateFailureCount = newCount)

        // Save the updated device in a transaction
        database.transaction {
            updateDao.removeIfPresent(updatedDevice)
        }

        logger.logRedacted("[FS] Saved firmware update failure, number: $newCount")
        return newCount
    }

    /**
     * Reloads every paired device and checks the file store for each one. An empty store gives
     * false.
     */
    fun hasAnyFirmwareUpdateReady(): Boolean {
        val result = updateDao.getPairedDevices().filterIsInstance<PairedDevice>().filter { device ->
            isFirmwareFileAvailable(device)
        }
        return result.isNotEmpty()
    }

    fun isFirmwareFileAvailable(pairedDevice: PairedDevice): Boolean {
        // Always get the latest device from the store
        val latestDevice = updateDao.findByUuid(pairedDevice.UUID) ?: return false
        val filename = latestDevice.pendingUpdateLocalFileName
        return if (filename != null && !filename.isBlank()) {
            fileStore.exists(filename)
        } else {
            false
        }
    }

    /**
     * True only when the server version is strictly greater, so equal versions return false.
     */
    fun isNewerVersion(
        serverFirmwareVersion: String?,
        filerFirmwareVersion: String?,
    ): Boolean {
        return app.chart.model.Version(serverFirmwareVersion) > app.chart.model.Version(
            filerFirmwareVersion
        )
    }

    /**
     * A read failure is handled like a missing device or filename: the pending update is cleared
     * with default arguments and a load error is thrown.
     */
    fun loadFirmwareFile(device: PairedDevice): FirmwareFile {
        var data: ByteArray? = null
        val latestDevice = updateDao.findByUuid(device.UUID)
        if (latestDevice != null) {
            val filename = latestDevice.pendingUpdateLocalFileName
            if (filename != null) {
                try {
                    data = fileStore.readBytes(filename)
                } catch (ex: Exception) {
                    logger.logRedacted("[FS] Loading firmware local file failed")
                    logger.logException(ex)
                }
            }
        }
        return if (data != null) {
            FirmwareFile(data)
        } else {
            deleteCurrentUpdate(device)
            throw ErrorException(ErrorCode.FirmwareUpdateFailedToLoadFirmwareUpdateFile)
        }
    }

    fun notifyListeners() {
        val hasUpdate = hasAnyFirmwareUpdateReady()
        logger.logRedacted("[FS] Sending event anyFirmwareUpdateReadyDidChange: $hasUpdate to ${listeners.size} listeners")
        listeners.forEach {
            it.setEnabled(hasUpdate)
        }
    }

    /**
     * A new listener gets the current readiness at once. Adding a listener that is already
     * registered does nothing.
     */
    fun addListener(listener: Toggleable) {
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
            listener.setEnabled(hasAnyFirmwareUpdateReady())
        }
    }

    fun removeListener(listener: Toggleable) {
        listeners.remove(listener)
    }

}
