/*
 * Uploads locally stored device event logs on a repeating schedule and deletes them once the
 * server accepts them. startUploading hands this task to the interval timer, and runSuspend runs
 * synchronise. synchronise reads every stored log, groups them by serial number and sends one
 * request per serial through uploadAndDelete. It stops the timer when no user is signed in or no
 * logs remain. The uploading flag is read and written only under the mutex, so overlapping start
 * and stop calls cannot both change it at once.
 */
package app.sync

import app.clinical.DeviceLog
import app.fensalor.ClearableRepository
import kotlinx.serialization.json.put as putNumber
import app.data.UserService
import app.device3.AppLogger
import app.device3.IntervalTimer
import app.device3.SuspendTask
import app.di.AppConfig
import app.time.Timestamp
import app.timeline.DeviceEventApiClient
import ble.service.DispatcherProvider
import com.peldero.bfc.api.model.request.DeviceEventsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

class DeviceEventsSyncService(
    private val api: DeviceEventApiClient,
    private val database: ClearableRepository,
    private val session: UserService,
    private val logger: AppLogger,
    private val timerType: IntervalTimer,
    private val dispatchers: DispatcherProvider,
    private val timeSource: AppConfig
) : SuspendTask {

    /**
     * True between a successful start and the next stop; it stops a second startUploading from
     * starting the timer again.
     */
    private var uploading = false
    private val mutex = Mutex()

    override suspend fun runSuspend() {
        synchronise()
    }

    /**
     * Returns at once: the check and the timer start run later, in a new coroutine on the main
     * dispatcher.
     */
    fun startUploading() {
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            mutex.withLock {
                if (!uploading) {
                    uploading = true
                    timerType.startWithInterval(this@DeviceEventsSyncService, timeSource.endTime)
                    logger.logInfo("[deviceLogs sync] Start sending events")
                } else {
                    logger.logInfo("[deviceLogs sync] Already uploading, skipping")
                }
            }
        }
    }

    /**
     * Stops the timer and clears the flag even if it was never started; like startUploading, it
     * runs asynchronously.
     */
    fun stopUploading() {
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            mutex.withLock {
                timerType.stop()
                uploading = false
                logger.logInfo("Stop sending events")
            }
        }
    }

    suspend fun synchronise() {
        val currentAppUser = session.currentUser()?.appUserId
        // A null user and an empty id are treated alike, so the schedule ends instead of sending
        // requests with no user.
        if (currentAppUser.isNullOrEmpty()) {
            stopUploading()
        } else {
            val deviceLogs = database.database.getHealthDao().getAll().executeAsList()
            logger.logInfo("[deviceLogs sync] deviceLogs to update size: ${deviceLogs.size}")
            if (deviceLogs.isEmpty()) {
                logger.logInfo("[deviceLogs sync] no more deviceLogs")
                // This only launches the stop, so the timer is actually stopped after synchronise
                // has already returned.
                stopUploading()
            } else {
                try {
                    uploadLogs(deviceLogs)
                } catch (e: Exception) {
                    logger.logException(e)
                }
            }
        }
    }

    suspend fun uploadLogs(deviceLogs: List<DeviceLog>) {
        // For example, logs with serials A, A, B and null produce two requests: A with two events
        // and B with one.
        deviceLogs.groupBy { it.serialNumber }
            .forEach { (serial, logList) ->
                // logs without a serial number are skipped
                if (serial != null) {
                    uploadAndDelete(serial, logList)
                }
            }
    }

    suspend fun uploadAndDelete(serial: String, it: List<DeviceLog>) {
        val currentAppUserId = session.currentUser()?.appUserId ?: ""
        // groupBy never makes an empty group, so last() always has an element; the group's final
        // log supplies the record id.
        val uuid = it.last().UUID
        val time = Timestamp.format(timestamp = Clock.System.now().toEpochMilliseconds())
        val payload: List<JsonObject> = it.map { log ->
            buildJsonObject {
                // Each field is added only when the log has it, so events in one request can carry
                // different keys.
                log.eventFlags?.let { value -> putNumber("value", value.toLong()) }
                // Every event gets source 0, whatever the log holds.
                putNumber("source", 0)
                log.eventType?.let { type -> putNumber("type", type) }
                log.timeSeconds?.let { time -> putNumber("time", time) }
                log.creationTimestamp?.let { ts -> putNumber("calculatedTime", ts) }
            }
        }.toList()
        val deviceEventsRequest = DeviceEventsRequest(
            recId = uuid,
            rkey = "therms:usage:device-event",
            deviceType = "thermometer",
            serialNum = serial,
            appUserId = currentAppUserId,
            eventTimestamp = time,
            events = payload
        )

        val response = try {
            val currentId = session.currentUser()?.appUserId ?: ""
            api.sendRecords(currentId, deviceEventsRequest)
        } catch (e: Exception) {
            logger.logInfo("[deviceLogs sync] upload: device events error: $e")
            throw e
        }
        // Stored logs are removed only when the response has a recId; otherwise they remain for a
        // later synchronise.
        if (response.recId != null) {
            logger.logInfo("[deviceLogs sync] delete: trying to delete event logs for: $serial")
            database.database.getHealthDao().deleteByUuid(serial)
        } else {
            logger.logInfo("[deviceLogs sync] upload device events: response recId is null")
        }
    }

    companion object
}
