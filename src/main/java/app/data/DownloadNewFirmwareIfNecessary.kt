/*
 * Fetches a firmware package, unpacks it, checks its checksum and stores it against a paired
 * device's pending update, all through collaborators reached from the FirmwareUpdateManager. Any
 * exception along the way, including the verification failure thrown here, is caught at the end
 * and only logged, so run() lets no Exception escape.
 */
package app.data

import app.clinical.PairedDevice
import app.errors.ErrorCode
import app.errors.ErrorException

class DownloadNewFirmwareIfNecessary(
    private val firmwareManager: FirmwareUpdateManager,
    private val firmwareInfo: FirmwareUpdateSpecs,
    private val pendingUpdate: PairedDevice,
    private val updateSource: String?
) {
    suspend fun run() {
        try {
            val zipFile = firmwareManager.downloadFirmware(firmwareInfo)
            // TODO: Any additional validation of zip files?
            firmwareManager.logger.log("[FS] Firmware downloaded")
            val binaryLocator = firmwareManager.deviceStore.transform(zipFile)
            firmwareManager.logger.log("[FS] Firmware unzipped")

            // Check against checksum before saving
            val isValidFirmware = firmwareManager.verifyChecksum(zipFile, firmwareInfo)
            // On a checksum mismatch the pending update is deleted before the error is raised.
            if (!isValidFirmware) {
                firmwareManager.deleteCurrentUpdate(pendingUpdate)
                // todo: test this path & also verify if error codes are correctly set
                throw ErrorException(error = ErrorCode.FirmwareUpdateBinaryFileVerificationFailed, isFatal = true)
            }

            val updateRecord = firmwareManager.updateDao.findByUuid(pendingUpdate.UUID)
            // With no stored record for the device's UUID the run stops quietly: nothing is saved
            // and listeners are not notified.
            if (updateRecord === null) return;
            firmwareManager.database.transaction(
                false,
                SaveFirmwareFileTransaction(
                    firmwareManager,
                    updateRecord,
                    firmwareInfo,
                    binaryLocator,
                    updateSource
                ))

            firmwareManager.logger.log("[FS] Saved new firmware update, version: ${firmwareInfo.firmwareVersion}")
            // Listeners hear of the update only after the save transaction has been issued.
            firmwareManager.notifyListeners()
        } catch (fetchError: Exception) {
            firmwareManager.logger.log("[FS] Error while fetching new firmware file")
            firmwareManager.logger.logException(fetchError)
        }
    }

}
