/*
 * Handles each firmware job message for one paired device. It refreshes the device's stored update
 * record, then builds a FirmwareUpdateSpecs from the first listed file of the job execution and
 * compares it with the device's version and downloaded file. A newer, not yet downloaded version
 * is fetched in the background, an older or equal one is reported to the service listener with the
 * job id, and a message without an execution deletes the current update.
 */
package app.mqtt

import app.clinical.PairedDevice
import app.data.DownloadNewFirmwareIfNecessary
import app.data.FirmwareUpdateSpecs
import com.peldero.bfc.mqtt.models.job.JobMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

class FirmwareJobsHandler(
    private val service: DeviceMqttService,
    private val pairedDevice: PairedDevice
) : Function1<JobMessage?, Unit> {

    override fun invoke(jobMessage: JobMessage?) {
        service.logger.logInfo("[DMS] subscribeToFirmwareJobs: message: $jobMessage")
        val firmwareManager = service.firmwareManager
        val listener = service.listener
        val jobDocumentValue = jobMessage?.execution
        val updateDao = service.firmwareManager.updateDao
        val updateRecord = updateDao.findByUuid(pairedDevice.UUID)
        // Runs only when a record exists for the device UUID, which is passed to removeIfPresent
        // with lastSyncTimestamp set to the current epoch milliseconds.
        updateRecord?.let {
            updateDao.removeIfPresent(
                it.copy(lastSyncTimestamp = Clock.System.now().toEpochMilliseconds())
            )
        }

        if (jobDocumentValue != null) {
            val firmwareFileList = jobDocumentValue.jobDocument
            // Only the first file in the job document is considered, and any further files are
            // ignored.
            val availableFirmwareFile = firmwareFileList?.files?.firstOrNull()
            val firmwareVersion = firmwareFileList?.firmwareVersion
            // This holds the file URL, not the job id, and becomes spec.downloadUrl; the real job id is
            // read below.
            val jobId = availableFirmwareFile?.fileName
            val digest = availableFirmwareFile?.checksum?.inline?.value
            val algorithm = availableFirmwareFile?.checksum?.hashAlgorithm

            // All four values must be non-null, otherwise no spec is built and only the job
            // document is logged.
            val spec = if (firmwareVersion != null && jobId != null && digest != null && algorithm != null)
                FirmwareUpdateSpecs(firmwareVersion, jobId, digest, algorithm) else null

            if (spec != null) {
                firmwareManager.logger.logRedacted("[FS] Job document received, file spec created, trying to fetch v: ${spec.firmwareVersion} from: ${spec.downloadUrl}...")
                val remoteJobId = jobDocumentValue.jobId
                val remoteFileName = firmwareManager.computeFileKey(spec, pairedDevice)
                val versionIsNewer = firmwareManager.isNewerVersion(spec.firmwareVersion, pairedDevice.firmwareVersion)
                // False only when the computed key equals the device's pending local file name and
                // that file is available. A matching key with the file missing still counts as
                // outdated and allows a download.
                val remoteFileOutdated = !(remoteFileName == pairedDevice.pendingUpdateLocalFileName && firmwareManager.isFirmwareFileAvailable(pairedDevice))
                if (versionIsNewer && remoteFileOutdated) {
                    // fetch new version
                    CoroutineScope(firmwareManager.settings.ioDispatcher()).launch {
                        DownloadNewFirmwareIfNecessary(firmwareManager, spec, pairedDevice, remoteJobId).run()
                    }
                }
                else {
                    firmwareManager.logger.logRedacted("[FS] Fetching new firmware not needed, VersionIsOlderOrTheSame: ${!versionIsNewer}, IsAlreadyDownloaded: ${!remoteFileOutdated}")
                    // A newer version whose file is already downloaded reaches this branch and
                    // does nothing further.
                    if (!versionIsNewer) {
                        firmwareManager.logger.logRedacted("[FS] New firmware IsOlderOrTheSame: should CANCEL current job: $remoteJobId")
                        listener.onResult(pairedDevice.copy(pendingJobId = remoteJobId))
                    }
                }
            } else firmwareManager.logger.logRedacted("[FS] Could not create firmwareUpdateSpec from JobDocument: ${jobDocumentValue.jobDocument}")
        } else {
            firmwareManager.logger.logRedacted("[FS] Job document is empty, will try to delete current update if exists...")
            firmwareManager.deleteCurrentUpdate(pairedDevice)
        }
    }
}
