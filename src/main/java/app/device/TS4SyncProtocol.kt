/*
 * Runs one TS4 thermometer sync over BLE and, when asked to stay connected, keeps repeating it
 * after each final-temperature notification. syncInternal claims the connection, subscribes to
 * notifications and authenticates. It then reads the device clock, fetches every stored reading by
 * index, saves new ones to the local store, uploads them and, only if the upload succeeds, erases
 * them from the device. It then drains the event log and writes the phone clock back once the
 * device holds no readings. State shared across rounds lives in fields: the cached RTC read, the
 * stored count used for deletion, the stop flag and the last final temperature, which picks banner
 * or auto-navigation.
 */
package app.device

import ble.protocol.SyncProtocol
import bytes.bytesToHex
import bytes.readBigEndianFloat
import bytes.readBigEndianInt
import bytes.readLittleEndianFloat
import app.chart.model.TemperatureReading
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.support.AppUtils.booleanToLong
import app.crypto.AeadCipher
import ble.device.BleVisibleDevice
import ble.device.CharacteristicType
import ble.device.FinalTemp
import ble.device.Message
import app.clinical.DeviceLog
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.errors.ErrorCode
import app.errors.ErrorException
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import app.text.BleLogger
import app.fever2.BannerBehavior
import app.fever2.TemperatureUnit
import app.data.AlarmCanceller
import app.data.StepNotifier
import ble.ts4.Ts4OperationsBase
import ble.service.BleConnectionManager
import ble.service.PairingCallback
import app.sync.DeviceEventsSyncService
import app.sync.PendingMeasurementsSyncService
import app.util.LongUtils
import java.util.UUID

/**
 * The base class receives the paired device's encryption and challenge keys through !!, so
 * building this for a paired device with a null key throws at construction.
 */
class TS4SyncProtocol(
    deviceInfo: BleVisibleDevice,
    val deviceInfo2: PairedDevice,
    connector: BleConnector,
    dataCodec: MessageParser,
    logger: BleLogger,
    aesService: AeadCipher,
    bleReceivedMessageQueue: BleReceivedMessageQueue,
    val tS4DataService: ReadingSync,
    bleConnectionManager: BleConnectionManager,
    private val platformLocalNotificationService: AlarmCanceller,
    private val pendingMeasurementsSyncService: PendingMeasurementsSyncService,
    private val pendingMeasurementHandlingService: StepNotifier,
    deviceEventsSyncService: DeviceEventsSyncService
) :
    Ts4OperationsBase(
        deviceInfo,
        deviceInfo2.encryptionKey!!,
        deviceInfo2.challengeKey!!,
        connector,
        aesService,
        bleReceivedMessageQueue,
        dataCodec,
        bleConnectionManager,
        logger
    ),
    SyncProtocol {
    override val protocolName: String
        get() = "TS4"

    /**
     * Set only by stop(); read between rounds and inside the notification wait loop, so a running
     * round always finishes first.
     */
    private var stopped: Boolean = false
    /**
     * Allows exactly one automatic restart after an InvalidMessageFromBLEDevice error; reset by
     * sync() and after every successful round.
     */
    private var retriedInvalidMessage: Boolean = false
    /**
     * Last count read from the device; deleteStoredTemperatures uses it as the number of slots to
     * erase, so it must be read before deletion.
     */
    private var storedRecordCount: Int = 0
    private var syncListener: PairingCallback? = null
    /**
     * Cached clock read, reused by every readRtcTime call until releaseConnection clears it.
     */
    private var deviceRtcTime: RtcRead? = null
    /**
     * Null until a final-temperature notification has been parsed; once set, new readings trigger
     * auto-navigation instead of a banner and the listener gets this value.
     */
    private var lastFinalTemp: FinalTemp? = null
    /**
     * Refreshed on every iteration of the notification wait loop; only used to log the elapsed
     * time when the count is read.
     */
    private var lastFinalTempMillis: Long = 0

    /**
     * Parses the count characteristic through the codec and caches the result in storedRecordCount
     * as a side effect, so every call, including the one after deletion, changes what a later
     * delete would erase.
     */
    private suspend fun readStoredRecordCount(): StoredReadingCount {
        logger.logRedacted("TS4, trying to read stored reading count")
        val rawRecordCount = readCharacteristic(CharacteristicType.StoredRecordCount)
        val recordCount: StoredReadingCount = dataCodec.parseResponse(rawRecordCount)
        logger.logRedacted("TS4, received stored reading count, raw: $rawRecordCount, parsed: $recordCount")
        val recordCountValue = recordCount.numberOfStoredReadings
        this.storedRecordCount = recordCountValue
        if (lastFinalTempMillis > 0) {
            val now = Clock.System.now().toEpochMilliseconds()
            val timeDiffMillis = now - lastFinalTempMillis
            logger.logRedacted("TS4, stored record count: $storedRecordCount, ms since final temp: $timeDiffMillis")
        } else {
            logger.logRedacted("TS4, stored record count: $recordCountValue")
        }
        return recordCount
    }

    /**
     * Fetches every stored reading, saves the unseen ones, notifies the UI and listener, and
     * returns only the newly inserted entries, which are the ones later uploaded and marked
     * deleted.
     */
    private suspend fun readStoredTemperatureRecords(deviceTime: RtcRead): List<PendingTemperatureReading> {
        // Short pause before the count read, matching the 50 ms gaps used between all device
        // requests in this class.
        delay(50)
        val recordCount: StoredReadingCount = readStoredRecordCount()
        if (recordCount.numberOfStoredReadings == 0) {
            logger.logRedacted("TS4, no records stored in the device, skipping")
            return listOf()
        }

        // fetch all records first
        val temps = ArrayList<StoredTempReading>()
        // All records are read over BLE before any database work starts, so a parse failure on
        // record k aborts the round with nothing saved.
        for (i in 0 until recordCount.numberOfStoredReadings) {
            delay(50)
            // drop stale notifications before requesting the next record
            characteristicReader.removeMessagesByUuid(deviceInfo.platformId,characteristicMap[CharacteristicType.StoredRecordNotification]!!.uuid)

            // Indices run 0..count-1; readStoredRecord rejects anything above 127, so a count over
            // 128 ends the loop with a RuntimeException.
            temps.add(readStoredRecord(i))
        }

        // then save them to the db
        val week = tS4DataService.readingStore.findOrphanedEntries()
        val savedEntries = ArrayList<PendingTemperatureReading>()
        for (r in temps) {
            tS4DataService.logger.logRedacted("TS4, getReadingTimestamp: ${r.recordId}, value before correction: ${r.readingTimeSeconds}")
            // When the record's clock flag is clear, the data service corrects the time; otherwise
            // the reading is shifted by the clock offset, e.g. reading 1000 with
            // rtcClockTimestampSeconds 5000 and referenceSeconds 2000 gives 4000 s, stored as
            // 4000000 ms.
            val correctedTimestamp =
                if (!r.rtcClockWasSet) {
                    tS4DataService.logger.logRedacted("TS4, getCorrectedTimestampForRTCSetMode: ${r.recordId}")
                    tS4DataService.getCorrectedTimestamp(r.readingTimeSeconds, deviceTime)
                } else {
                    tS4DataService.logger.logRedacted("TS4, getTimestampForRTCUnsetMode: ${r.recordId}")
                    r.readingTimeSeconds + (deviceTime.rtcClockTimestampSeconds - deviceTime.referenceSeconds)
                }
            tS4DataService.logger.logRedacted("TS4, getReadingTimestamp: ${r.recordId}, final value: ${correctedTimestamp}")

            // The UUID key uses the raw device time and record ID, not the corrected time, so the
            // same record read again in a later round maps to the same key and is skipped. The
            // temperature goes through its string form, so a float 36.6f becomes the double 36.6
            // rather than 36.59999847.
            val t = PendingTemperatureReading(
                UUID = "${deviceInfo2.macAddress!!}:${r.readingTimeSeconds * 1000L}:${r.recordId}",
                value_ = r.temperature.toString().toDouble(),
                unit = r.unit.code,
                deviceOfOriginSerial = deviceInfo2.serialNumber,
                measurementTimestamp = correctedTimestamp * 1000,
                measurementDurationSeconds = r.measurementDurationSeconds.toLong(),
                isDeleted = 0,
                isInCloud = 0,
                isSynced = 0,
                ageSmarRange = r.ageSmartRange.name,
                parsedError = r.errorType.name,
                isDeletedFromDevice = 0,
                toBeDeletedWhenDeletedFromDevice = 0
            )

            // Duplicate check by UUID: only absent entries are inserted and returned, so already
            // stored readings never reach the upload step again.
            val existing = tS4DataService.readingStore.getByUuid(t.UUID)
            if (existing == null) {
                tS4DataService.logger.logRedacted("TS4, Reading: ${r.recordId}, value: ${r.temperature} ${r.unit}, ${LongUtils.formatTimestamp(correctedTimestamp * 1000)} -> saved")
                tS4DataService.readingStore.database.getPendingTemperatureReadingDao().insert(t)
                savedEntries.add(t)
                tS4DataService.notifier.logPendingReading(t, "NEW reading from the device!")
            } else {
                tS4DataService.logger.logRedacted("TS4, Reading: ${r.recordId}, value: ${r.temperature} ${r.unit}, ${LongUtils.formatTimestamp(correctedTimestamp * 1000)} -> skipped, because record ID already in db")
                tS4DataService.notifier.logPendingReading(t, "reading skipped - already in bd")
            }
        }

        tS4DataService.notifier.logPendingMessage("Synced measurements from device: ${deviceInfo2.macAddress} / serial: ${deviceInfo2.serialNumber}, count: ${temps.size}")

        // valid new readings either show a banner or navigate to the measurement screen
        val validEntries = savedEntries.filter { ptr -> TemperatureReading(ptr).isValid() }

        // Only saved entries that TemperatureReading judges valid trigger UI feedback; for example
        // two saved readings, one with an error status, still give one notifyStep call.
        if (validEntries.isNotEmpty()) {
            if (lastFinalTemp == null) {
                logger.logRedacted("TS4, shouldShowBanner: ${true}")
                pendingMeasurementHandlingService.notifyStep(BannerBehavior.ShowBanner)
            } else {
                logger.logRedacted("TS4, shouldAutoNavigate: ${true}")
                pendingMeasurementHandlingService.notifyStep(BannerBehavior.AutoNavigate)
            }
        } else {
            logger.logRedacted("TS4, shouldAutoNavigate: ${false}, shouldShowBanner: ${false}")
        }

        // The listener is called only when something new was saved and a final temperature exists
        // from an earlier notification wait.
        if (savedEntries.isNotEmpty()) {
            if (lastFinalTemp != null) {
                logger.logRedacted("TS4, Records saved in db, calling listener with last final temp")
                syncListener?.onPairingResult(deviceInfo2, lastFinalTemp!!)
            }
        }

        // Example: 3 orphaned entries before and 5 after calls onWeekChanged(5); equal sizes send
        // nothing.
        val updatedWeekly = tS4DataService.readingStore.findOrphanedEntries()
        if (updatedWeekly.size != week.size) {
            platformLocalNotificationService.onWeekChanged(updatedWeekly.size)
        }
        return savedEntries
    }

    /**
     * Subscribes the final-temperature characteristic first and then the stored-record one,
     * passing the same descriptor UUID to each; both are needed before the stored-record reads and
     * the notification wait.
     */
    private suspend fun registerForNotifications() {
        logger.logRedacted("TS4, subscribing to temp 'final temp' notification, ${characteristicMap[CharacteristicType.StoredRecordNotification]!!.uuid}")
        bleConnection.subscribeCharacteristic(
            deviceInfo.platformId,
            characteristicMap[CharacteristicType.FinalTemperatureNotification]!!.uuid,
            "00002902-0000-1000-8000-00805f9b34fb"
        )

        logger.logRedacted("TS4, subscribing to temp reading notification, ${characteristicMap[CharacteristicType.StoredRecordNotification]!!.uuid}")
        bleConnection.subscribeCharacteristic(
            deviceInfo.platformId,
            characteristicMap[CharacteristicType.StoredRecordNotification]!!.uuid,
            "00002902-0000-1000-8000-00805f9b34fb"
        )
    }

    /**
     * One full round; skipClaim is true for retries and repeat rounds, which reuse the held
     * connection and skip claiming, subscribing and the device-info read.
     */
    private suspend fun syncInternal(keepConnected: Boolean, skipClaim: Boolean) {
        try {
            // Checked first, so a device unpaired in the meantime stops the round before any BLE
            // traffic.
            tS4DataService.checkDevicePaired(deviceInfo2)

            logger.logRedacted("Calling sync internal: keepConnected: $keepConnected, skipConnection: $skipClaim")
            if (!skipClaim) {
                claimConnection()
                this.registerForNotifications()
            }

            // Authentication must precede the clock and record reads, which the rest of the round
            // depends on.
            resolveChallenge()
            // The same clock read is used to correct both reading and event-log timestamps in this
            // round.
            val deviceTime = this.readRtcTime()

            val pendingMeasurements = this.readStoredTemperatureRecords(deviceTime)

            // Upload and device erase share one try: if the upload throws, deletion and marking
            // are skipped, so the readings stay on the device for the next round. Only
            // ErrorException reaches the listener; other exceptions are just logged.
            try {
                pendingMeasurementsSyncService.syncWithReadings(pendingMeasurements, deviceInfo2)
                deleteStoredTemperatures()

                // mark them as deleted in db
                tS4DataService.markReadingsDeleted(deviceInfo2, pendingMeasurements)
            } catch (e: ErrorException) {
                logger.logRedacted("Failed to upload readings to the cloud, they are not deleted from the device!")
                logger.logException(e)
                syncListener?.onError(e)
            } catch (e: Exception) {
                logger.logRedacted("Failed to upload readings to the cloud, they are not deleted from the device!")
                logger.logException(e)
            }

            // Event logs are processed even when the upload failed.
            handleStoredEventLogRecords(deviceInfo2, deviceTime)

            // the RTC is only written when no readings are left on the device
            var noReadingsLeftOnDevice = noStoredReadingsOnDevice()
            // Writing the clock while readings remain would break the offset that later timestamp
            // corrections depend on; so the count is read again here, after any deletion.
            if (noReadingsLeftOnDevice) {
                logger.logRedacted("Write RTC to device, no readings left on device!")
                writeRtcTime()
            } else {
                logger.logRedacted("DO NOT write RTC to device, still some readings left on device!")
            }

            // Device details are read only on a freshly claimed connection, not on repeat rounds.
            if(!skipClaim) {
                val deviceDetails = readPairedDeviceInfo()
                tS4DataService.updateDeviceTimestamp(deviceInfo2, deviceDetails)
            }
            tS4DataService.updateDeviceLastSeen(deviceInfo2)

            // The listener's onDeviceRemoved is the success signal of each round here.
            syncListener?.onDeviceRemoved(deviceInfo2)
            logger.logRedacted("TS4, sync done")
            retriedInvalidMessage = false

            // May block waiting for the next notification and recurse into another round, so this
            // call can run for the whole time the device stays connected.
            handleConnectionAfterSync(keepConnected)

        } catch (e: ErrorException) {
            // an invalid message is retried once more with a fresh challenge
            if (e.error == ErrorCode.InvalidMessageFromBLEDevice && !retriedInvalidMessage) {
                // The flag is set before recursing, so a second invalid message in the retry goes
                // to the else branch and is reported to the listener.
                retriedInvalidMessage = true
                logger.logRedacted("Received invalid message from device, trying to recover by restarting sync process with re-authentication")
                logger.logException(e)
                // lastChallengeTime is zeroed before the retry, which the log ties to
                // re-authentication; the retry skips the claim because the connection is still
                // held.
                lastChallengeTime = 0
                syncInternal(keepConnected, true)
            } else {
                logger.logRedacted("Sync failed")
                logger.logException(e)
                syncListener?.onError(e)
            }
        } catch (e: Exception) {
            logger.logRedacted("Sync failed")
            logger.logException(e)
            syncListener?.onError(ErrorException(ErrorCode.GenericBleSyncError))
        } finally {
            // Runs after every round, including nested ones, and through the override also drops
            // the cached RTC read.
            releaseConnection()
        }
    }

    /**
     * Returns null for no characteristic, a failed read, an empty value or a first byte of 0xff,
     * which the caller treats as the end of the log.
     */
    private suspend fun readDeviceLog(): StoredEventLog? {
        if (!characteristicMap.containsKey(CharacteristicType.StoredEventLog)) {
            logger.logRedacted("TS4, reading EventLogs failed, there is no StoredEventLog characteristic")
            return null
        }
        val eventLogCharacteristic: Message
        try {
            eventLogCharacteristic = this.readCharacteristic(CharacteristicType.StoredEventLog)
        } catch (e: ErrorException) {
            logger.logRedacted("TS4, reading EventLogs failed, there is no StoredEventLog characteristic")
            return null
        }
        try {
            val log = eventLogCharacteristic.byteArray
            // Layout: byte 0 flags (bit 0 clock set, bit 7 busy), bytes 1–4 big-endian seconds,
            // byte 5 event type, byte 6 event flags. Example: first byte 0x81 means clock set and
            // busy.
            if (log.isEmpty() || log[0].toUByte().toUInt() == 0xffu) {
                // We get first byte as 'ff' when there is no more messages in the device
                return null
            }
            val result = StoredEventLog(
                wasRtcClockSet = ((log[0].toInt() and 0x01) == 1),
                wasDeviceBusy = ((log[0].toInt() and 0x80).toUByte().toUInt() == 0x80u),
                timeSeconds = log.copyOfRange(1, 5).readBigEndianInt(),
                eventType = log[5].toInt(),
                eventFlags = log[6].toInt()
            )
            return result
        } catch (e: ErrorException) {
            logger.logRedacted("TS4, reading EventLogs failed, there is no StoredEventLog characteristic")
            return null
        }
    }

    /**
     * Returns the cached value when present, so repeated rounds on one connection reuse the first
     * clock read until releaseConnection.
     */
    private suspend fun readRtcTime(): RtcRead {
        if (deviceRtcTime != null) {
            logger.logRedacted("TS4, RTC time already read, not repeating")
            return deviceRtcTime!!
        }
        logger.logRedacted("TS4, trying to read RTC time")
        val rawRtc = readCharacteristic(CharacteristicType.RtcTime)
        val rtcRead: RtcRead
        try {
            val bytes = rawRtc.byteArray
            val rtcDeviceInfo = bytes[0]
            // Two unsigned big-endian 32-bit values from bytes 1–4 and 5–8; e.g. bytes 00 01 00 00
            // give 65536. Masking after toUByte keeps values above 0x7FFFFFFF positive in the
            // Long.
            val refSrv = ((bytes[1].toUByte().toLong() shl 24) and 0xFF000000L) or
                (0L) or
                ((bytes[2].toUByte().toLong() shl 16) and 0xFF0000L) or
                ((bytes[3].toUByte().toLong() shl 8) and 0xFF00L) or
                ((bytes[4].toUByte().toLong()) and 0xFFL)
            val refClock = ((bytes[5].toUByte().toLong() shl 24) and 0xFF000000L) or
                (0L) or
                ((bytes[6].toUByte().toLong() shl 16) and 0xFF0000L) or
                ((bytes[7].toUByte().toLong() shl 8) and 0xFF00L) or
                ((bytes[8].toUByte().toLong()) and 0xFFL)

            // A zero status byte marks the clock as set; the phone's current epoch seconds are
            // captured alongside for later correction.
            val rtcSet = rtcDeviceInfo == 0.toByte()
            val nowSeconds = Clock.System.now().epochSeconds
            // Any parse failure, such as fewer than nine bytes, becomes
            // InvalidMessageFromBLEDevice, which syncInternal may retry once.
            rtcRead = RtcRead(rtcSet, refSrv, refClock, nowSeconds)
        } catch (e: Exception) {
            dataCodec.logger.logException(e)
            throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
        }
        logger.logRedacted("TS4, Parsed RTC: $rtcRead")
        deviceRtcTime = rtcRead
        return rtcRead
    }

    /**
     * Sends the phone time and its UTC offset so the device clock can be set.
     */
    private suspend fun writeRtcTime() {
        logger.logRedacted("TS4, trying to write RTC time")
        val now = Clock.System.now().epochSeconds
        // Offset in seconds for the current instant, so daylight saving is reflected; e.g. +3600
        // for one hour ahead.
        val timezone = TimeZone.currentSystemDefault().offsetAt(Clock.System.now()).totalSeconds
        // Nine bytes: command 0x00, then now and the offset as big-endian 32-bit values. Example:
        // offset 3600 encodes as 00 00 0E 10; the low four bytes of now are sent.
        val bytes = byteArrayOf(
            0x00, // set RTC

            ((now and 0xFF000000L) shr 24).toByte(),
            ((now and 0xFF0000L) shr 16).toByte(),
            ((now and 0xFF00L) shr 8).toByte(),
            ((now and 0xFFL) shr 0).toByte(),

            ((timezone and 0xFF000000.toInt()) shr 24).toByte(),
            ((timezone and 0xFF0000) shr 16).toByte(),
            ((timezone and 0xFF00) shr 8).toByte(),
            ((timezone and 0xFF) shr 0).toByte()
        )
        val message = Message(
            bytes,
            ServiceTable.findService(
                CharacteristicType.RtcTime
            ).charUuid
        )

        this.writeCharacteristic(CharacteristicType.RtcTime, message)
        logger.logRedacted("TS4, written RTC time")
    }

    /**
     * Does not interrupt I/O; the flag ends the keep-connected loop at the next check.
     */
    override fun stop() {
        logger.logRedacted("TS4 Will stop ongoing sync after current round")
        stopped = true
    }

    /**
     * Stores the listener and clears the retry flag so every external sync gets its own single
     * retry, then runs a full round with claiming.
     */
    override suspend fun sync(keepConnected: Boolean, listener: PairingCallback) {
        syncListener = listener
        retriedInvalidMessage = false
        syncInternal(keepConnected, false)
    }

    /**
     * Clearing the cache here forces a fresh clock read on the next connection.
     */
    override suspend fun releaseConnection() {
        super.releaseConnection()
        logger.logRedacted("Going to release connection, last rtcRead will be dropped")
        this.deviceRtcTime = null
    }

    /**
     * Requests one record by index and parses the notification it triggers.
     */
    private suspend fun readStoredRecord(index: Int): StoredTempReading {
        logger.logRedacted("TS4, trying to fetch record from device: $index")
        // The index is sent as one byte; 127 is the largest value that stays positive after
        // toByte.
        if (index > 127) {
            throw RuntimeException("reading index too big, value $index exceeds 127")
        }
        // Request bytes are control 0x00 and the index, e.g. index 5 sends 00 05.
        val indexMessage = Message(
            byteArrayOf(
                0x00, // stored record control (should be 0x0)
                index.toByte()
            ),
            characteristicUuid = ""
        )

        logger.logRedacted("TS4, Will send message: ${LongUtils.toHexString(indexMessage.byteArray)}")
        writeCharacteristic(
            CharacteristicType.StoredRecordIndexRequest,
            indexMessage
        )

        // Stale notifications were purged by the caller just before, so this read gets the reply
        // to this request.
        val notification = readCharacteristicRaw(
            CharacteristicType.StoredRecordNotification
        )

        val tempValue = try {
            val bytes = notification.byteArray
            dataCodec.logger.logRedacted("parsing temp: length: ${bytes.size}  -> ${bytes.bytesToHex()}")
            // Layout: byte 0 unused here, 1–4 record ID, 5 clock flag (1 means set), 6–9 time,
            // 10–11 duration, 12–15 big-endian float, 16 flags. Flag bit 0x08 selects Celsius,
            // else Fahrenheit; under 17 bytes fails and becomes InvalidMessageFromBLEDevice.
            StoredTempReading(
                index = index,
                recordId = bytes.copyOfRange(1, 5).readBigEndianInt(),
                rtcClockWasSet = (bytes[5].toInt() == 1),
                readingTimeSeconds = bytes.copyOfRange(6, 10).readBigEndianInt(),
                measurementDurationSeconds = bytes.copyOfRange(10, 12).readBigEndianInt(),
                temperature = bytes.copyOfRange(12, 16).readBigEndianFloat(),
                unit = (if (bytes[16].toUByte().toUInt() and 0x08u == 0x08u) TemperatureUnit.Celcius else TemperatureUnit.Farenheit),
                ageSmartRange = dataCodec.parseAgeRange(bytes[16]),
                errorType = dataCodec.parseReadingStatus(bytes[16])
            )
        } catch (e: Exception) {
            dataCodec.logger.logException(e)
            throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
        }
        logger.logRedacted("TS4, received stored temp reading $tempValue")
        return tempValue
    }

    /**
     * Erases the range starting at slot 0 with the size taken from the last count read.
     */
    private suspend fun deleteStoredTemperatures() {
        // Nothing was counted, so no delete command is sent.
        if (storedRecordCount <= 0) {
            return
        }
        logger.logRedacted("TS4 Will delete readings from device")
        // Three bytes: control 0x03, position 0, size; e.g. 4 stored readings send 03 00 04.
        val indexMessage = Message(
            byteArrayOf(
                0x03, // stored record control
                0x00.toByte(), // position
                storedRecordCount.toByte() // size
            ),
            characteristicUuid = ""
        )
        logger.logRedacted("TS4 Delete request: ${indexMessage.toDebugString()}")
        this.writeCharacteristic(
            CharacteristicType.StoredRecordIndexRequest,
            indexMessage
        )
        logger.logRedacted("TS4, deleted readings, index: 0, count: $storedRecordCount, message: ${LongUtils.toHexString(indexMessage.byteArray)}")
        // Rereads the count so storedRecordCount reflects the device after deletion.
        readStoredRecordCount()
    }

    /**
     * Ends the session or waits for the next measurement and starts another round on the held
     * connection.
     */
    private suspend fun handleConnectionAfterSync(keepConnected: Boolean) {
        // Either no keep-alive was asked for or stop() was called, so the connection is released
        // at once.
        if (!keepConnected || stopped) {
            logger.logRedacted("TS4 Disconnecting after sync, keepConnected: $keepConnected, isStopped: $stopped")
            this.releaseConnection()
            return
        }

        logger.logRedacted("TS4 Keeping connection open, delay before next sync, keepConnected: $keepConnected, isStopped: $stopped")

        // Returns after a final-temperature notification or on stop; throws if the device
        // disconnects or is unpaired, and that exception ends the loop through syncInternal's
        // catch.
        waitForFinalTempNotificationOrWaitSyncInterval()

        if (stopped) {
            this.releaseConnection()
        } else {
            syncInternal(keepConnected, true)
        }
    }

    /**
     * Reads, converts and stores event-log entries one by one until readDeviceLog returns null.
     */
    private suspend fun handleStoredEventLogRecords(deviceInfo: PairedDevice, deviceTime: RtcRead) {
        logger.logRedacted("TS4, starting to read EventLogs...")

        // short pause before each event log read
        delay(50)
        // Each entry gets a random UUID, so running this twice on the same device data stores
        // duplicate rows.
        var stored = readDeviceLog()
        while (stored != null) {
            logger.logRedacted("TS4, read EventLog: $stored")

            val parent = deviceInfo.serialNumber

            // Same correction rule as for stored readings: clear flag uses the data service, set
            // flag adds the clock offset read this round.
            val correctedTimestamp =
                if (!stored.wasRtcClockSet) {
                    tS4DataService.logger.logRedacted("TS4, getCorrectedTimestampForRTCSetMode: $stored")
                    tS4DataService.getCorrectedTimestamp(stored.timeSeconds, deviceTime)
                } else {
                    tS4DataService.logger.logRedacted("TS4, getTimestampForRTCUnsetMode: $stored")
                    stored.timeSeconds + (deviceTime.rtcClockTimestampSeconds - deviceTime.referenceSeconds)
                }
            tS4DataService.logger.logRedacted("TS4, getEventLogCalculatedTimestamp for event log: device value: ${stored.timeSeconds}, final value: $correctedTimestamp")

            // Stores the raw device seconds alongside the corrected creationTimestamp, which stays
            // in seconds here, unlike reading timestamps in milliseconds.
            val deviceLog = DeviceLog(
                UUID = UUID.randomUUID().toString(),
                serialNumber = parent,
                wasRtcClockSet = booleanToLong(stored.wasRtcClockSet),
                wasDeviceBusy = booleanToLong(stored.wasDeviceBusy),
                timeSeconds = stored.timeSeconds.toLong(),
                eventType = stored.eventType.toLong(),
                eventFlags = stored.eventFlags.toLong(),
                creationTimestamp = correctedTimestamp
            )

            tS4DataService.timeTracker.database.getHealthDao().insert(deviceLog)

            delay(50)
            stored = readDeviceLog()
        }
        logger.logRedacted("TS4, all EventLogs processed (read and deleted).")
    }

    /**
     * Also updates storedRecordCount through readStoredRecordCount.
     */
    private suspend fun noStoredReadingsOnDevice(): Boolean = this.readStoredRecordCount().numberOfStoredReadings == 0

    /**
     * Polls in 3000 ms windows for a final-temperature notification, checking stop, pairing and
     * connection state on each pass. It parses the message into lastFinalTemp.
     */
    suspend fun waitForFinalTempNotificationOrWaitSyncInterval() {
        var notificationUUID = this.characteristicMap[CharacteristicType.FinalTemperatureNotification]!!.uuid
        var notification = characteristicReader.waitForMessageOrNull(
            deviceInfo.platformId,
            notificationUUID,
            3000
        )
        // Loop order: stop is checked before pairing and connection, so a stop request returns
        // without error even if the device dropped.
        while (true) {
            lastFinalTempMillis = Clock.System.now().toEpochMilliseconds()
            if (stopped) {
                return
            }

            tS4DataService.checkDevicePaired(deviceInfo2)

            val deviceStillConnected = this.bleConnection.isConnected(
                deviceInfo.platformId
            )

            // The third argument to ErrorException is passed as true only on this disconnect path.
            if (!deviceStillConnected) {
                throw ErrorException(ErrorCode.DeviceNoLongerConnected, null, true)
            }

            // Leaves the loop only after the checks above have passed for the current message.
            if (notification != null) {
                break
            }
            notification = characteristicReader.waitForMessageOrNull(
                deviceInfo.platformId,
                notificationUUID,
                3000
            )
        }

        val tempValue = try {
            val bytes = notification!!.byteArray
            dataCodec.logger.logRedacted(
                "TS4, parsing temp: length: ${bytes.size}" +
                    "  -> ${notification!!.toDebugString()}" +
                    ", error: ${bytes[8].toInt()}"
            )
            // Final-temperature layout: bytes 0–3 little-endian float, byte 8 logged as error,
            // byte 9 flags with bit 0x08 for Celsius. Messages shorter than 10 bytes fail parsing
            // and become InvalidMessageFromBLEDevice.
            FinalTempReading(
                temperature = bytes.copyOfRange(0, 4).readLittleEndianFloat(),
                unit = if (bytes[9].toUByte().toUInt() and 0x08u == 0x08u) TemperatureUnit.Celcius else TemperatureUnit.Farenheit,
                ageSmartRange = dataCodec.parseAgeRange(bytes[9]),
                errorType = dataCodec.parseReadingStatus(bytes[9])
            )
        } catch (e: Exception) {
            dataCodec.logger.logException(e)
            throw ErrorException(ErrorCode.InvalidMessageFromBLEDevice)
        }
        // Only the temperature and unit are kept; this value later switches the UI to
        // auto-navigation and is passed to the listener.
        lastFinalTemp = FinalTemp(tempValue.temperature, tempValue.unit)

        delay(50)
        logger.logRedacted("TS4, New reading: $tempValue}")
        logger.logRedacted("TS4, Received final temp notification, going to sync...")
    }
}
