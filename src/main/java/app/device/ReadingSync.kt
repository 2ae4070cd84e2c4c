/*
 * Brings stored records in step after a device sync, checking that a device is still paired,
 * correcting reading timestamps against an RTC reference, clearing pending readings while
 * recording the oldest one seen, and writing battery, firmware and sync times onto the stored
 * device. Devices are looked up by MAC address and last-seen values are keyed by serial number; a
 * null MAC or serial throws at the !! before any store call.
 */
package app.device

import app.fensalor.ClearableRepository
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.data.SyncNotifier
import app.errors.ErrorException
import app.errors.ErrorCode as GenericError
import app.text.BleLogger
import app.text.PendingTempLogger
import app.util.LongUtils
import session.SecureSession
import data.pairing.EntryRepository
import data.pairing.PairedDeviceStore
import kotlinx.datetime.Clock

class ReadingSync(private val deviceStore: PairedDeviceStore, val readingStore: EntryRepository, val timeTracker: ClearableRepository, val logger: BleLogger, val notifier: PendingTempLogger, private val worker: SyncNotifier) {
    companion object {
        private const val LOG_TAG = "TS4,"
    }
    /**
     * Throws a fatal ErrorException when no stored device has this MAC, so callers can stop the
     * sync.
     */
    fun checkDevicePaired(pairedDevice: PairedDevice) {
        val foundDevice = deviceStore.findByMac(pairedDevice.macAddress!!)
        if (foundDevice == null) {
            logger.logRedacted("TS4, device no longer paired, throwing")
            throw ErrorException(GenericError.DeviceNoLongerPaired, isFatal = true)
        }
    }

    /**
     * Works in epoch seconds; offset is how far the RTC reference is ahead of the phone clock.
     * With now 10000 and reference 10300 the offset is 300, so a reading at 9900 becomes 9600,
     * while one at 10500 becomes 10200, which is still ahead of now and is replaced by 9940.
     */
    fun getCorrectedTimestamp(readingTimestamp: Int, rtcRead: RtcRead): Long {
        val now = Clock.System.now().epochSeconds
        val offset = rtcRead.referenceSeconds - now

        var correctedTimestamp = readingTimestamp.toLong()

        // Readings newer than two hours ago are shifted by the offset to the RTC reference
        if (correctedTimestamp > now - (60 * 60 * 2)) {
            if (correctedTimestamp > now) {
                logger.logRedacted("$LOG_TAG getCorrectedTimestampForRTCSetMode TIMESTAMP NEEDS TO BE ADJUSTED, reading time is in future")
            } else {
                logger.logRedacted("$LOG_TAG getCorrectedTimestampForRTCSetMode TIMESTAMP NEEDS TO BE ADJUSTED, reading time is not older than 2 hours")
            }
            correctedTimestamp -= offset

            // If the corrected timestamp is still in the future, fall back to one minute ago
            if (correctedTimestamp > now) {
                logger.logRedacted("$LOG_TAG getCorrectedTimestampForRTCSetMode CALCULATED TIMESTAMP ($correctedTimestamp) is still IN THE FUTURE, setting to: now - 1 minute")
                correctedTimestamp = now - 60
            }
        }

        return correctedTimestamp
    }

    fun markReadingsDeleted(pairedDevice: PairedDevice, readings: List<PendingTemperatureReading>) {
        val uuids = readings.map { it.UUID }
        readingStore.database.getPendingTemperatureReadingDao().deleteAllByUuids(uuids)
        logger.logRedacted("Marking readings as deleted from the device, serial: ${pairedDevice.serialNumber}, count ${readings.size}")
        // A reading with a null timestamp sorts as 0, so if it is the minimum the let is skipped
        // and the fallback runs, just as for an empty list.
        readings.minByOrNull { it.measurementTimestamp ?: 0L }?.measurementTimestamp?.let { mts ->
            readingStore.updateLastSeen(pairedDevice.serialNumber!!, mts)
            logger.logRedacted("Marking older readings as deleted from the device, serial: ${pairedDevice.serialNumber}, olderThan: ${LongUtils.format(mts)}")
        } ?: run {
            // This fallback is in milliseconds, unlike the timestamps corrected above.
            val oldestTimestamp = Clock.System.now().toEpochMilliseconds()
            readingStore.updateLastSeen(pairedDevice.serialNumber!!, oldestTimestamp)
            logger.logRedacted("Seems like there are no readings to handle in this run, marking readings older than 'now' as deleted from device, serial: ${pairedDevice.serialNumber}, olderThan: ${LongUtils.format(oldestTimestamp)}")
        }
        // All pending rows are cleared after the targeted delete, and then the sync state is
        // refreshed.
        readingStore.deleteAll()
        worker.refreshSyncState()
    }


    /**
     * Does nothing when the MAC is not stored; otherwise hands a copy with the session battery
     * level, firmware version and two separate clock reads in milliseconds to removeIfPresent.
     */
    suspend fun updateDeviceTimestamp(device: PairedDevice, result: SecureSession) {
        val storedDevice = deviceStore.findByMac(device.macAddress!!)
        if(storedDevice != null){
            deviceStore.removeIfPresent(storedDevice.copy(lastBatteryLevelPercent = result.batteryLevel,lastBatteryLevelTimestamp = Clock.System.now().toEpochMilliseconds(),lastSeenBleTimestamp = Clock.System.now().toEpochMilliseconds(),firmwareVersion = result.firmwareVersion))
        }
    }

    /**
     * Same lookup as above, stamping only lastSyncTimestamp in milliseconds.
     */
    suspend fun updateDeviceLastSeen(device: PairedDevice) {
        val storedDevice = deviceStore.findByMac(device.macAddress!!)
        if(storedDevice != null) deviceStore.removeIfPresent(storedDevice.copy(lastSyncTimestamp = Clock.System.now().toEpochMilliseconds()))
    }
}
