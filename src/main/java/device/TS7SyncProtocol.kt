/*
 * Syncs a TS7 thermometer over BLE. Each round claims the connection, runs the challenge, reads
 * the device clock and fetches every stored temperature record by index. It saves those records,
 * uploads them and only then erases them on the device, then reads the device's event logs. While
 * keepConnected is set and stop() has not been called, it waits for a final temperature
 * notification and runs another round over the same connection by recursing into syncInternal. The
 * cached RTC read, stored record count and last final temperature are shared between rounds;
 * releaseConnection drops only the RTC read.
 */
package device

import app.chart.model.TemperatureReading
import app.clinical.DeviceLog
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.BannerBehavior
import app.data.AlarmCanceller
import app.data.StepNotifier
import app.sync.DeviceEventsSyncService
import app.sync.PendingMeasurementsSyncService
import app.ble.BleConnector
import app.device.RtcRead
import app.ble.BleReceivedMessageQueue
import app.crypto.AeadCipher
import ble.protocol.SyncProtocol as DeviceSyncProtocol
import app.support.AppUtils
import app.text.BleLogger
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.FinalTemp
import ble.device.Message
import ble.service.BleConnectionManager
import ble.service.PairingCallback
import ble.ts7.Ts7OperationsBase
import bytes.bytesToHex
import bytes.readBigEndianInt
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

/**
 * Both pd.encryptionKey and pd.challengeKey must be non-null, or construction throws before the
 * base class is built.
 */
class TS7SyncProtocol(
    device: BleVisibleDevice,
    pd: PairedDevice,
    private val connector: BleConnector,
    private val messageParser: MessageParser,
    logger: BleLogger,
    aesService: AeadCipher,
    private val bleReceivedMessageQueue: BleReceivedMessageQueue,
    tS7DataService: ReadingSyncManager,
    bleConnectionManager: BleConnectionManager,
    platformLocalNotificationService: AlarmCanceller,
    pendingMeasurementsSyncService: PendingMeasurementsSyncService,
    pendingMeasurementHandlingService: StepNotifier,
    deviceEventsSyncService: DeviceEventsSyncService,
) : Ts7OperationsBase(
    device,
    pd.encryptionKey!!,
    pd.challengeKey!!,
    connector,
    aesService,
    bleReceivedMessageQueue,
    messageParser,
    bleConnectionManager,
    logger
), DeviceSyncProtocol {

    /**
     * Set by stop() and checked only between rounds, in handleConnectionAfterSync and the final
     * temperature wait loop, so a round already running finishes.
     */
    var stopped = false
    private val pairedDevice = pd
    private val dataService = tS7DataService
    private var syncListener: PairingCallback? = null
    /**
     * Lets syncInternal retry once after an invalid message; sync() and a successful round reset
     * it.
     */
    private var retriedInvalidMessage: Boolean = false
    /**
     * Refreshed by every readStoredRecordCount call; deleteStoredTemperatures uses it as the erase
     * count.
     */
    var storedRecordCount: Int = 0
    val localNotificationService = platformLocalNotificationService
    val pendingMeasurementHandlingService = pendingMeasurementHandlingService
    val pendingMeasurementsSyncService = pendingMeasurementsSyncService
    var rtcTime: RtcRead? = null
    /**
     * Non-null once a final temperature notification has arrived; it then turns the banner into
     * auto navigation and triggers onPairingResult after records are saved.
     */
    var lastFinalTemp: FinalTemp? = null
    /**
     * Epoch milliseconds set after each wait in the notification loop returns, whether or not a
     * message came.
     */
    var lastFinalTempTime: Long = 0L

    override val protocolName: String get() {
        return "TS7"
    }

    suspend fun readRTCTime(): RtcRead {
        // Reused until releaseConnection() clears it, so later rounds on the same connection keep
        // the first RTC read and its readAtSeconds.
        val cached = rtcTime
        if (cached != null) {
            logger.logRedacted("TS7, RTC time already read, not repeating")
            return cached
        }
        logger.logRedacted("TS7, trying to read RTC time")
        val received = readCharacteristic(CharacteristicType.RtcTime)
        val timeRead: RtcRead
        try {
            val rtcBytes = received.byteArray
            // Mode byte followed by two big endian 32 bit values

            val isRTCSet: Boolean = (rtcBytes[0] == 0.toByte())

            // Each byte is masked after the shift because toLong sign-extends negative bytes; e.g.
            // bytes 00 00 01 02 give 258. A reply shorter than 9 bytes throws here and ends up as
            // InvalidMessageFromBLEDevice, which syncInternal retries once.
            var monthsSinceRtcStart = ((rtcBytes[1].toLong() shl 24) and 0xFF000000L) or
                ((rtcBytes[2].toLong() shl 16) and 0xFF0000L) or
                ((rtcBytes[3].toLong() shl 8) and 0xFF00L) or
                (rtcBytes[4].toLong() and 0xFFL)
            var year = ((rtcBytes[5].toLong() shl 24) and 0xFF000000L) or
                ((rtcBytes[6].toLong() shl 16) and 0xFF0000L) or
                ((rtcBytes[7].toLong() shl 8) and 0xFF00L) or
                (rtcBytes[8].toLong() and 0xFFL)
            // The last argument stamps the phone time of this read in epoch seconds.
            timeRead =
                RtcRead(
                    isRTCSet,
                    monthsSinceRtcStart,
                    year,
                    Clock.System.now().epochSeconds
                )
        } catch (e: Exception) {
            messageParser.bleLogger.logException(e)
            throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
        }

        logger.logRedacted("TS7, Parsed RTC: ${timeRead}")

        rtcTime = timeRead
        return timeRead
    }

    /**
     * Also called after an erase and by noStoredReadingsOnDevice, so storedRecordCount always
     * holds the most recent count the device reported.
     */
    private suspend fun readStoredRecordCount(): StoredReadingCount {

        logger.logRedacted("TS7, trying to read stored reading count")
        val rawCount = readCharacteristic(CharacteristicType.StoredRecordCount)
        val count = messageParser.parseHeader(rawCount)
        logger.logRedacted("TS7, received stored reading count, raw: ${rawCount}, parsed: ${count}")
        storedRecordCount = count.numberOfStoredReadings


        // The elapsed time is logged only after a final temperature notification has set
        // lastFinalTempTime.
        if (lastFinalTempTime > 0L) {
            val timeDiff = Clock.System.now().toEpochMilliseconds() - lastFinalTempTime
            logger.logRedacted("TS7, stored record count: ${storedRecordCount}, ms since final temp: ${timeDiff}")
        } else {
            logger.logRedacted("TS7, stored record count: ${storedRecordCount}")
        }


        return count
    }

    /**
     * Returns only what saveReadings reports as saved, and those are the readings later uploaded
     * and marked deleted.
     */
    private suspend fun readStoredTemperatureRecords(rtcRead: RtcRead): List<PendingTemperatureReading> {

        delay(50)
        val count = readStoredRecordCount()

        if (count.numberOfStoredReadings == 0) {
            logger.logRedacted("TS7, no records stored in the device, skipping")
            return listOf()
        }
        val readings = mutableListOf<StoredTempReading>()

        // Request every stored record by its index and read it from the stored record notification
        for (i in 0..count.numberOfStoredReadings - 1) {

            delay(50)
            // Stale stored record notifications are cleared before each request so the read below
            // picks up the reply to this index.
            bleReceivedMessageQueue.removeMessagesByUuid(
                device.platformId,
                characteristicUuids[CharacteristicType.StoredRecordNotification]!!.uuid
            )

            logger.logRedacted("TS7, trying to fetch record from device: $i")

            // The index is sent as a single byte, so only indexes 0 to 127 fit; a larger count
            // fails the round.
            if (i > 127) {
                throw RuntimeException("reading index too big, value $i exceeds 127")
            }
            // Request payload is a zero byte then the index, e.g. index 5 gives 00 05.
            val bytes = byteArrayOf(0, i.toByte())
            val request = Message(
                bytes,
                ""
            )
            logger.logRedacted("TS7, Will send message: ${request.byteArray.bytesToHex()}")

            writeCharacteristic(
                CharacteristicType.StoredRecordIndexRequest,
                request
            )

            val notification = readCharacteristicDirect(CharacteristicType.StoredRecordNotification)
            val incoming = messageParser.parseStoredRecordNotification(notification)

            readings.add(incoming)
            logger.logRedacted("TS7, received stored temp reading ${incoming}")

        }

        // The orphaned entry count before and after the save is compared so onWeekChanged fires
        // only when the save changed it, and it receives the new count.
        val readingsCountBefore = dataService.readingDao.findOrphanedEntries().size
        val savedReadings = dataService.saveReadings(pairedDevice, readings, rtcRead)

        // Only readings that TemperatureReading considers valid trigger a UI step: ShowBanner when
        // no final temperature was seen on this instance, AutoNavigate when one was.
        val readingsToNotify = savedReadings.filter { TemperatureReading(it).isValid() }
        if (readingsToNotify.isNotEmpty()) {
            if (lastFinalTemp == null) {
                logger.logRedacted("TS7, shouldShowBanner: true")
                pendingMeasurementHandlingService.notifyStep(BannerBehavior.ShowBanner)
            } else {
                logger.logRedacted("TS7, shouldAutoNavigate: true")
                pendingMeasurementHandlingService.notifyStep(BannerBehavior.AutoNavigate)
            }
        } else {
            logger.logRedacted("TS7, shouldAutoNavigate: false, shouldShowBanner: false")
        }

        if (savedReadings.isNotEmpty() && lastFinalTemp != null) {
            logger.logRedacted("TS7, Records saved in db, calling listener with last final temp")
            syncListener?.onPairingResult(pairedDevice, lastFinalTemp!!)
        }

        val readingsCountAfter = dataService.readingDao.findOrphanedEntries().size
        if (readingsCountAfter != readingsCountBefore) {
            localNotificationService.onWeekChanged(readingsCountAfter)
        }
        return savedReadings
    }

    /**
     * Subscribes to the final temperature notification first, then to the stored record
     * notification, through the same descriptor.
     */
    private suspend fun registerForNotifications() {
        val characteristic = characteristicUuids[CharacteristicType.StoredRecordNotification]!!
        logger.logRedacted("TS7, subscribing to temp 'final temp' notification, ${characteristic.uuid}")
        val tempNotification = characteristicUuids[CharacteristicType.FinalTemperatureNotification]!!
        // Client characteristic configuration descriptor
        connector.subscribeCharacteristic(
            device.platformId,
            tempNotification.uuid,
            "00002902-0000-1000-8000-00805f9b34fb"
        )
        logger.logRedacted("TS7, subscribing to temp reading notification, ${characteristic.uuid}")
        connector.subscribeCharacteristic(
            device.platformId,
            characteristic.uuid,
            "00002902-0000-1000-8000-00805f9b34fb"
        )
    }

    override fun stop() {
        logger.logRedacted("TS7 Will stop ongoing sync after current round")
        this.stopped = true
    }

    /**
     * Each external sync call resets the retry flag, so every call gets its own single retry.
     */
    override suspend fun sync(keepConnected: Boolean, callback: PairingCallback) {
        this.syncListener = callback
        retriedInvalidMessage = false
        syncInternal(keepConnected = keepConnected, skipConnection = false)
    }

    /**
     * The order matters: records are uploaded before they are erased, and the clock is rewritten
     * only after the device reports zero stored records. skipConnection is true for retries and
     * keep-connected rounds, which reuse the claimed connection and skip reading paired device
     * info.
     */
    private suspend fun syncInternal(keepConnected: Boolean, skipConnection: Boolean) {
        try {

            dataService.checkStillPaired(pairedDevice)
            logger.logRedacted("Calling sync internal: keepConnected: ${keepConnected}, skipConnection: ${skipConnection}")

            if (!skipConnection) {
                claimConnection(this)

                registerForNotifications()
            }

            resolveChallenge()

            val rtc = readRTCTime()

            val readingsStored = readStoredTemperatureRecords(rtc)

            // If the upload throws, neither the device erase nor markReadingsDeleted runs, so the
            // records stay for a later sync; the round still goes on with event logs. Only
            // ErrorException is passed to the listener.
            try {
                pendingMeasurementsSyncService.syncWithReadings(readingsStored, pairedDevice)

                deleteStoredTemperatures()

                dataService.markReadingsDeleted(pairedDevice, readingsStored)
            } catch (e: ErrorException) {
                logger.logRedacted("Failed to upload readings to the cloud, they are not deleted from the device!")
                logger.logException(e)
                syncListener?.onError(e)
            } catch (e: Exception) {
                logger.logRedacted("Failed to upload readings to the cloud, they are not deleted from the device!")
                logger.logException(e)
            }

            handleStoredEventLogRecords(pairedDevice, rtc)

            // This re-reads the count, so a failed erase or a failed upload leaves records behind
            // and the RTC write is skipped.
            if (noStoredReadingsOnDevice()) {
                logger.logRedacted("Write RTC to device, no readings left on device!")
                writeRTCTime()
            } else {
                logger.logRedacted("DO NOT write RTC to device, still some readings left on device!")
            }

            if (!skipConnection) {
                val pairedDevice = readPairedDeviceInfo()
                dataService.updateDeviceSync(this.pairedDevice, pairedDevice)
            }
            dataService.updateLastSync(this.pairedDevice)

            syncListener?.onDeviceRemoved(this.pairedDevice)

            logger.logRedacted("TS7, sync done")
            retriedInvalidMessage = false

            // May recurse into another round, so this try and its finally stay open until the
            // keep-connected loop ends.
            handleConnectionAfterSync(keepConnected)

        } catch (e: ErrorException) {
            // Clears lastChallengeTime and reruns the sync once over the existing connection; a
            // second invalid message in a row is reported.
            if (e.error == ErrorCode.InvalidMessageFromBLEDevice && !retriedInvalidMessage) {
                // The retry runs inside this catch, so its own failure goes to the retry's own
                // handlers; because the flag is already true, a second invalid message is reported
                // through onError.
                retriedInvalidMessage = true
                logger.logRedacted("Received invalid message from device, trying to recover by restarting sync process with re-authentication")
                logger.logException(e)
                // try to recover
                lastChallengeTime = 0L
                syncInternal(keepConnected = keepConnected, skipConnection = true)
            } else {
                logger.logRedacted("Sync failed")
                logger.logException(e)
                syncListener?.onError(e)
            }
        } catch (e: Exception) {
            logger.logRedacted("Sync failed")
            logger.logException(e)
            // Errors that are not ErrorException reach the listener only as GenericBleSyncError.
            syncListener?.onError(ErrorException(ErrorCode.GenericBleSyncError))
        } finally {
            // Runs after every round, including nested retries and keep-connected rounds, so
            // releaseConnection may be called more than once.
            releaseConnection()
        }
    }

    /**
     * Handle connection after sync done, two different scenarios:
     *
     * 1. Release the connection to the device
     * 2. Keep connection open, wait for a final temperature notification and sync again
     *
     */
    private suspend fun handleConnectionAfterSync(keepConnected: Boolean) {

        // With keepConnected false this releases right away, and the finally in syncInternal
        // releases again.
        if (!keepConnected || stopped) {
            logger.logRedacted("TS7 Disconnecting after sync, keepConnected: $keepConnected, isStopped: $stopped")
            releaseConnection()

        } else {
            logger.logRedacted("TS7 Keeping connection open, delay before next sync, keepConnected: ${keepConnected}, isStopped: $stopped")
            // connection still open, go to wait state and poll for incoming messages
            waitForFinalTempNotificationOrWaitSyncInterval()
            // stop() may be called during the wait, so the flag is checked again before starting
            // another round.
            if (!stopped) {
                syncInternal(keepConnected = keepConnected, skipConnection = true)
            } else {
                releaseConnection()
            }
        }
    }

    /**
     * Polls in 3000 ms slices. Each slice checks the stop flag, pairing and link state, so a
     * dropped link throws a silent DeviceNoLongerConnected that fails the current round. It
     * returns only when stopped or after storing a parsed final temperature.
     */
    private suspend fun waitForFinalTempNotificationOrWaitSyncInterval() {

        while (true) {
            val notification = bleReceivedMessageQueue.waitForMessageOrNull(
                device.platformId,
                characteristicUuids[CharacteristicType.FinalTemperatureNotification]!!.uuid,
                3000L
            )

            lastFinalTempTime = Clock.System.now().toEpochMilliseconds()
            if (stopped) {
                return
            }

            dataService.checkStillPaired(pairedDevice)
            if (!connector.isConnected(device.platformId)) {
                throw ErrorException(ErrorCode.DeviceNoLongerConnected, isSilent = true)
            }

            // no notification within the wait interval, keep waiting
            if (notification == null) {
                continue
            }

            val temperatureRead = messageParser.parseFinalTemperature(notification)
            lastFinalTemp = FinalTemp(temperatureRead.temperature, temperatureRead.unit)
            delay(50)
            logger.logRedacted("TS7, New reading: ${temperatureRead}}")
            logger.logRedacted("TS7, Received final temp notification, going to sync...")
            return
        }
    }

    /**
     * Clearing rtcTime makes the next connection read the device clock again.
     */
    override suspend fun releaseConnection() {
        super.releaseConnection()
        logger.logRedacted("Going to release connection, last rtcRead will be dropped")
        rtcTime = null
    }

    suspend fun writeRTCTime() {
        logger.logRedacted("TS7, trying to write RTC time")

        // Only the low 32 bits of the epoch seconds are sent.
        val timestamp = Clock.System.now().epochSeconds
        // Holds the current UTC offset in seconds; e.g. UTC+2 gives 7200, sent as 00 00 1C 20, and
        // a negative offset goes out in two's complement.
        val rtcMonths =
            TimeZone.currentSystemDefault().offsetAt(Clock.System.now()).totalSeconds

        // Mode byte, epoch seconds and UTC offset seconds, both big endian
        val accessConfigData = byteArrayOf(
            0x00,
            ((timestamp and 0xFF000000L) shr 24).toByte(),
            ((timestamp and 0x00FF0000L) shr 16).toByte(),
            ((timestamp and 0x0000FF00L) shr 8).toByte(),
            (timestamp and 0x000000FFL).toByte(),
            ((rtcMonths and -0x1000000) shr 24).toByte(),
            ((rtcMonths and 0x00FF0000) shr 16).toByte(),
            ((rtcMonths and 0x0000FF00) shr 8).toByte(),
            (rtcMonths and 0x000000FF).toByte()
        )

        val message =
            Message(accessConfigData, characteristicUuids[CharacteristicType.RtcTime]!!.uuid)
        writeCharacteristic(CharacteristicType.RtcTime, message)

        logger.logRedacted("TS7, written RTC time")
    }

    /**
     * Does nothing when the last count read was zero or below. Afterwards it re-reads the count so
     * storedRecordCount reflects what the device kept.
     */
    suspend fun deleteStoredTemperatures() {

        if (storedRecordCount <= 0) {
            return
        }
        logger.logRedacted("TS7 Will delete readings from device")
        /**
         *  Erase command:
         *     0x03    |     0x00     |  stored record count (1 byte)  |
         */
        val deleteAllStoredRecordsMessage = ByteArray(3)
        deleteAllStoredRecordsMessage[0] = 0x03
        deleteAllStoredRecordsMessage[1] = 0x00
        // E.g. a count of 4 gives the command 03 00 04.
        deleteAllStoredRecordsMessage[2] = storedRecordCount.toByte()
        val request = Message(
            deleteAllStoredRecordsMessage,
            ""
        )

        logger.logRedacted("TS7 Delete request: ${request.toDebugString()}")

        writeCharacteristic(
            CharacteristicType.StoredRecordIndexRequest,
            request
        )

        logger.logRedacted("TS7, deleted readings, index: 0, count: ${storedRecordCount}, message: ${request.byteArray.bytesToHex()}")

        readStoredRecordCount()

    }

    /**
     * Reads event logs one at a time until readDeviceLog returns null, which also happens when the
     * device has no StoredEventLog characteristic. Each log is stored as a DeviceLog with a random
     * id and a timestamp converted to phone time.
     */
    private suspend fun handleStoredEventLogRecords(pairedDevice: PairedDevice, rtcRead: RtcRead) {
        logger.logRedacted("TS7, starting to read EventLogs...")
        // checking for possible stored records
        // (it's called repeatedly until the device does not respond
        // with some data)

        delay(50)
        var readEvent = readDeviceLog()

        while (readEvent != null) {
            logger.logRedacted("TS7, read EventLog: ${readEvent}")

            val serialNumber = pairedDevice.serialNumber

            val calculatedTimestamp: Long

            // Timestamp depends on the RTC mode of the device
            if (!readEvent.rtcUnsetMode) {
                // Device is in RTC-SET mode
                dataService.logger.logRedacted("TS7, getCorrectedTimestampForRTCSetMode: ${readEvent}")
                // In RTC-set mode the conversion from device time is done by correctTimestamp
                // using this round's RTC read.
                calculatedTimestamp =
                    dataService.correctTimestamp(readEvent.deviceTime, rtcRead)
            } else {
                // Device is in RTC-UNSET mode
                dataService.logger.logRedacted("TS7, getTimestampForRTCUnsetMode: ${readEvent}")
                // Shifts the event's device time by the offset between phone time and device time
                // taken at RTC read, e.g. readAtSeconds 1000000, referenceSeconds 400, event 350 ->
                // 999950.
                calculatedTimestamp =
                    (rtcRead.readAtSeconds - rtcRead.referenceSeconds) + readEvent.deviceTime
            }

            dataService.logger.logRedacted("TS7, getEventLogCalculatedTimestamp for event log: device value: ${readEvent.deviceTime}, final value: ${calculatedTimestamp}")

            val record = DeviceLog(
                UUID.randomUUID().toString(),
                serialNumber,
                AppUtils.booleanToLong(readEvent.rtcUnsetMode),
                AppUtils.booleanToLong(readEvent.eventFlag),
                "${readEvent.deviceTime}".toLong(),
                readEvent.eventCode.toLong(),
                readEvent.eventData.toLong(),
                calculatedTimestamp
            )

            // Each log is inserted as soon as it is read, so a failure partway through keeps the
            // logs already stored.
            dataService.rtcSync.database.getHealthDao().insert(record)

            delay(50)
            readEvent = readDeviceLog()
        }
        logger.logRedacted("TS7, all EventLogs processed (read and deleted).")
    }

    /**
     * Reading the count here also refreshes storedRecordCount.
     */
    private suspend fun noStoredReadingsOnDevice(): Boolean {

        val recordCount = readStoredRecordCount()

        return recordCount.numberOfStoredReadings == 0
    }

    /**
     * An empty reply or a first byte of 0xFF means no more logs. Otherwise bit 0x01 and bit 0x80
     * of the first byte become the two flags, e.g. 0x81 sets both. Bytes 1 to 4 form a big endian
     * int, and bytes 5 and 6 follow. A reply shorter than 7 bytes makes copyOfRange or the
     * indexing throw.
     */
    private suspend fun readDeviceLog(): StoredEventLog? {

        if (!characteristicUuids.containsKey(CharacteristicType.StoredEventLog)) {
            logger.logRedacted("TS7, reading EventLogs failed, there is no StoredEventLog characteristic")
            return null
        }

        val received = readCharacteristic(CharacteristicType.StoredEventLog)
        val eventLog = received.byteArray
        if (eventLog.isNotEmpty() && (eventLog[0].toInt() and 0xFF) != 0xFF) {
            return StoredEventLog(
                ((eventLog[0].toInt() and 0x01) == 0x01),
                ((eventLog[0].toInt() and 0x80) == 0x80),
                eventLog.copyOfRange(1, 5).readBigEndianInt(),
                eventLog[5],
                eventLog[6]
            )
        }

        return null
    }
}
