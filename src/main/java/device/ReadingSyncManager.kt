/*
 * Moves readings pulled from a paired device into local storage and keeps the paired-device record
 * current. saveReadings turns each StoredTempReading into a PendingTemperatureReading, fixes its
 * time, and inserts only readings with a new key. markReadingsDeleted marks a batch deleted, sets
 * the serial's last-seen mark, calls deleteAll and refreshes the sync state. The update methods
 * re-read the device by MAC and pass an edited copy to removeIfPresent. Every method taking a
 * PairedDevice dereferences its MAC or serial with !!, so a null there throws.
 */
package device

import app.fensalor.ClearableRepository
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.data.SyncNotifier
import app.device.RtcRead
import app.errors.ErrorCode
import app.errors.ErrorException
import session.SecureSession
import app.text.BleLogger
import app.text.PendingTempLogger
import app.util.LongUtils
import data.pairing.EntryRepository
import data.pairing.PairedDeviceStore
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

open class ReadingSyncManager(
    val deviceDao: PairedDeviceStore,
    val readingDao: EntryRepository,
    val rtcSync: ClearableRepository,
    val logger: BleLogger,
    val connection: PendingTempLogger,
    val completionHandler: SyncNotifier,
) {

    /**
     * Throws a fatal DeviceNoLongerPaired when no stored device matches the MAC.
     */
    open fun checkStillPaired(pairedDevice: PairedDevice) {
        if (deviceDao.findByMac(pairedDevice.macAddress!!) == null) {
            logger.logRedacted("TS7, device no longer paired, throwing")
            throw ErrorException(ErrorCode.DeviceNoLongerPaired, isFatal = true)
        }
    }

    /**
     * Works in epoch seconds. A device time older than two hours is returned unchanged; a newer
     * one is shifted back by the offset and, if still ahead of now, clamped to one minute ago.
     * Example with now 1,000,000 and referenceSeconds 1,000,300 (offset 300): rtc 999,000 passes
     * the 992,800 threshold and becomes 998,700; rtc 1,000,500 becomes 1,000,200, still in the
     * future, so 999,940 is returned.
     */
    fun correctTimestamp(rtc: Int, rtcReadResult: RtcRead): Long {
        val timestampNow = Clock.System.now().epochSeconds
        val rtcOffset = rtcReadResult.referenceSeconds - timestampNow
        var correctedTimestamp = rtc.toLong() // Timestamp is the value from the device
        if (correctedTimestamp > timestampNow - 2.hours.inWholeSeconds) {
            logger.logRedacted(
                "TS7, getCorrectedTimestampForRTCSetMode TIMESTAMP NEEDS TO BE ADJUSTED, " +
                    (
                        if (correctedTimestamp > timestampNow) {
                            "reading time is in future"
                        } else {
                            "reading time is not older than 2 hours"
                        }
                    ),
            )

            correctedTimestamp -= rtcOffset
            if (correctedTimestamp > timestampNow) {
                logger.logRedacted("TS7, getCorrectedTimestampForRTCSetMode CALCULATED TIMESTAMP ($correctedTimestamp) is still IN THE FUTURE, setting to: now - 1 minute")
                correctedTimestamp = timestampNow - 1.minutes.inWholeSeconds
            }
        }

        return correctedTimestamp
    }

    open fun markReadingsDeleted(pairedDevice: PairedDevice, readings: List<PendingTemperatureReading>) {
        readingDao.markDeleted(readings.map { it.UUID })
        logger.logRedacted(
            "Marking readings as deleted from the device, serial: ${pairedDevice.serialNumber}, count ${readings.size}",
        )

        // Oldest reading, missing timestamps count as 0
        val olderThan: Long? = readings
            .minByOrNull { it.measurementTimestamp ?: 0L }
            ?.measurementTimestamp

        // olderThan is null for an empty list. It is also null when any reading lacks a timestamp:
        // that reading counts as 0, wins minByOrNull and yields its null timestamp. Both cases
        // fall back to the current time in milliseconds.
        if (olderThan == null) {
            val olderThanExt = Clock.System.now().toEpochMilliseconds()
            readingDao.updateLastSeen(pairedDevice.serialNumber!!, olderThanExt)
            logger.logRedacted(
                "Seems like there are no readings to handle in this run, marking readings older than 'now' as deleted from device, serial: ${pairedDevice.serialNumber}, olderThan: ${LongUtils.format(olderThanExt)}",
            )
        } else {
            readingDao.updateLastSeen(pairedDevice.serialNumber!!, olderThan)
            logger.logRedacted(
                "Marking older readings as deleted from the device, serial: ${pairedDevice.serialNumber}, olderThan: ${LongUtils.format(olderThan)}",
            )
        }

        readingDao.deleteAll()

        completionHandler.refreshSyncState()
    }

    /**
     * Uses the stored device found by MAC, not the passed object. The copy keeps the stored fields
     * plus the session's battery level and firmware version, with current-time stamps in epoch
     * milliseconds. An unknown MAC writes nothing.
     */
    open suspend fun updateDeviceSync(device: PairedDevice, session: SecureSession) {
        deviceDao.findByMac(device.macAddress!!)?.let {
            val batteryLevel = session.batteryLevel
            val batteryLevelTimestamp = Clock.System.now().toEpochMilliseconds()
            val firmwareVersion = session.firmwareVersion
            val lastBleTimestamp = Clock.System.now().toEpochMilliseconds()

            deviceDao.removeIfPresent(
                it.copy(
                    lastBatteryLevelPercent = batteryLevel,
                    lastBatteryLevelTimestamp = batteryLevelTimestamp,
                    lastSeenBleTimestamp = lastBleTimestamp,
                    firmwareVersion = firmwareVersion,
                ),
            )
        }
    }

    open suspend fun updateLastSync(device: PairedDevice) {
        deviceDao.findByMac(device.macAddress!!)?.let {
            deviceDao.removeIfPresent(it.copy(lastSyncTimestamp = Clock.System.now().toEpochMilliseconds()))
        }
    }

    /**
     * Stores the readings not yet in the database (the uuid is MAC, raw device milliseconds and
     * record id, as TS4 builds it) and returns those stored. As TS4 reads the record's RTC flag, a
     * clear flag is RTC-set mode (correctTimestamp) and a set one RTC-unset mode, shifted by the
     * phone/device offset of the read as the event logs are.
     */
    open fun saveReadings(pairedDevice: PairedDevice, readings: List<StoredTempReading>, rtcRead: RtcRead): List<PendingTemperatureReading> {
        val saved = mutableListOf<PendingTemperatureReading>()
        for (r in readings) {
            // Example of the set-flag branch: readAtSeconds 1,000,000, referenceSeconds 400 and
            // readingTimeSeconds 300 give 999,900.
            val seconds = if (!r.rtcClockWasSet) correctTimestamp(r.readingTimeSeconds, rtcRead) else (rtcRead.readAtSeconds - rtcRead.referenceSeconds) + r.readingTimeSeconds
            // The key uses the raw device seconds times 1000, not the corrected time, so the same
            // record gets the same key on every sync. Going through toString keeps the float's
            // short decimal, so 36.6f stores 36.6 rather than the widened binary value.
            val reading = PendingTemperatureReading("${pairedDevice.macAddress!!}:${r.readingTimeSeconds * 1000L}:${r.recordId}", r.temperature.toString().toDouble(), r.unit.code,
                pairedDevice.serialNumber, seconds * 1000, r.measurementDurationSeconds.toLong(), 0, 0, 0, r.ageSmartRange.name, r.errorType.name, 0, 0)
            // An existing key is skipped and left out of the returned list.
            if (readingDao.getByUuid(reading.UUID) == null) {
                readingDao.database.getPendingTemperatureReadingDao().insert(reading)
                saved.add(reading)
                connection.logPendingReading(reading, "NEW reading from the device!")
            } else connection.logPendingReading(reading, "reading skipped - already in bd")
        }
        // The count covers all readings received, not only those saved.
        connection.logPendingMessage("Synced measurements from device: ${pairedDevice.macAddress} / serial: ${pairedDevice.serialNumber}, count: ${readings.size}")
        return saved
    }

    companion object
}
