package app.data

import app.clinical.PairedDevice
import com.squareup.sqldelight.TransactionWithoutReturn

internal class SaveFirmwareFileTransaction(
    val firmwareUpdateManager: FirmwareUpdateManager,
    val device: PairedDevice,
    val request: FirmwareUpdateSpecs,
    val data: ByteArray,
    val firmwareId: String?
) : Function1<TransactionWithoutReturn, Unit> {

    override fun invoke(transaction: TransactionWithoutReturn) {
        // Delete any previous firmware file
        firmwareUpdateManager.deleteCurrentUpdate(device)

        // Compute new filename and write the new firmware file to disk
        val filename =
            firmwareUpdateManager.computeFileKey(request, device)
        firmwareUpdateManager.fileStore.writeBytes(data, filename)

        // Create the updated device with the new firmware information and save to database
        val updateDevice = device.copy(
            pendingUpdateVersion = request.firmwareVersion,
            pendingUpdateChecksum = request.fileChecksum,
            pendingUpdateLocalFileName = filename,
            pendingUpdateFailureCount = 0,
            pendingJobId = firmwareId
        )

        firmwareUpdateManager.updateDao.removeIfPresent(updateDevice)
    }
}
