/*
 * Queues analytics events in a local database and uploads them in batches on a repeating timer.
 * trackEvent stores a record and its parameters in one transaction, then calls startUploading,
 * which hands this object to timerType so that each tick runs runSuspend and then synchronise.
 * synchronise reads every stored record, joins each with its parameters into one JSON attribute
 * object, and uploadRecords sends the batch and deletes the records the response names. The mutex
 * guards the uploading flag and every timer start and stop, so starting, stopping and the
 * empty-queue check cannot interleave.
 */
package analytics2

import app.clinical.AnalyticsParameter
import app.clinical.AnalyticsRecord
import app.fensalor.UuidRepository
import app.data.DeviceRepository
import app.data.UserService
import app.di.AppConfig
import app.provider.SessionManager
import app.timeline.AnalyticsApiClient
import ble.service.DispatcherProvider
import com.peldero.bfc.api.model.request.AnalyticsRecordBodyRequest
import com.peldero.bfc.api.model.request.AnalyticsRecordRequest
import app.device3.AppLogger
import app.device3.IntervalTimer
import app.device3.SuspendTask
import app.time.Timestamp
import java.time.Clock
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AwsAnalyticsTracker(
    private val api: AnalyticsApiClient,
    private val repository: UuidRepository,
    private val userProfiles: UserService,
    private val deviceInfo: DeviceRepository,
    private val clock: AppConfig,
    private val timerType: IntervalTimer,
    private val dispatchers: DispatcherProvider,
    private val logger: AppLogger?,
    private val sessionProvider: SessionManager?,
) : SuspendTask {

    /**
     * Set when the timer has been started; read and written only while holding mutex.
     */
    private var uploading = false

    /**
     * Key written on every new record and used when a stored record has no rkey.
     */
    private val eventKey = "therms:usage:app-event"

    private val mutex = Mutex()

    /**
     * Timer callback: startUploading passes this object to the timer, so each tick runs one
     * synchronise pass.
     */
    override suspend fun runSuspend() {
        synchronise()
    }

    fun startUploading() {
        // Fire-and-forget on the main dispatcher so callers never suspend; the lock and flag mean
        // repeated calls start the timer only once.
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            mutex.withLock {
                if (!uploading) {
                    uploading = true
                    timerType.startWithInterval(this@AwsAnalyticsTracker, clock.endTime)
                    logger?.logInfo("[AWS Analytics Service] - Start sending events")
                } else {
                    logger?.logInfo("[AWS Analytics Service] Already uploading, skipping")
                }
            }
        }
    }

    fun stopUploading() {
        // Unconditional: stops the timer and clears the flag even when nothing is running.
        CoroutineScope(dispatchers.mainDispatcher()).launch {
            mutex.withLock {
                timerType.stop()
                uploading = false
                logger?.logInfo("[AWS Analytics Service] - Stop sending events")
            }
        }
    }

    suspend fun synchronise() {
        val user = userProfiles.currentUser()
        val userId = user?.appUserId

        // A missing or empty user id stops the timer; stored records stay in the database until a
        // later start.
        if (userId.isNullOrEmpty()) {
            stopUploading()
        } else {
            val accessToken = sessionProvider?.getAccessToken()
            // No access token: returns without stopping, so the next tick tries again.
            if (accessToken.isNullOrEmpty()) {
                return
            }
            // All stored records go in a single batch; each record's parameters are looked up by
            // the record's UUID.
            val events = repository.db.getAnalyticsDao().getAll().executeAsList()
                .map { rec ->
                    val props = repository.db.getUserDao().findByUuid(rec.UUID).executeAsList()
                    val attrs = buildJsonObject {
                        props.forEach { p ->
                            if (p.key != null) {
                                // Parameters with a null key are skipped. A parameter holding both
                                // values writes the number and then the string under the same key,
                                // so the string replaces it.
                                if (p.numberValue != null) {
                                    put(p.key, p.numberValue.toLong())
                                }
                                if (p.stringValue != null) {
                                    put(p.key, p.stringValue)
                                }
                            }
                        }
                    }
                    // A record with no stored timestamp gets the current UTC time as an
                    // epoch-millisecond string.
                    val ts = rec.eventTimestamp ?: Timestamp(Clock.systemUTC().instant()).toEpochMillis().toString()
                    // Missing rkey and appLocale fall back to eventKey and deviceInfo.getToken(),
                    // the same values trackEvent writes.
                    AnalyticsRecordRequest(
                        rec.UUID,
                        rec.rkey ?: eventKey,
                        rec.appUserId,
                        ts,
                        rec.appVersion,
                        rec.phoneOs,
                        rec.phoneOsVersion,
                        rec.appLocale ?: deviceInfo.getToken(),
                        listOf(attrs)
                    )
                }

            logger?.logInfo("[AWS Analytics Service] - Items to upload: ${events.size}")

            if (events.isEmpty()) {
                logger?.logInfo("[AWS] no more items")
                // The queue is checked again under the lock before the timer stops.
                stopWhenEmpty()
            } else {
                logger?.logInfo("[AWS Analytics Service] - Uploading ${events.size} items")
                // Failures are only logged. Records are deleted only after a response, so they
                // stay queued and are resent on the next tick.
                try {
                    uploadRecords(events)
                } catch (ex: Exception) {
                    logger?.logException(ex)
                }
            }
        }
    }

    /**
     * The empty queue's stop, under the lock start takes: a record stored after the tick read the
     * queue already found the timer running, so the timer stops only if the queue is still empty.
     */
    private suspend fun stopWhenEmpty() {
        mutex.withLock {
            if (repository.db.getAnalyticsDao().getAll().executeAsList().isEmpty()) {
                timerType.stop()
                uploading = false
                logger?.logInfo("[AWS Analytics Service] - Stop sending events")
            }
        }
    }

    /**
     * Silently drops the event when there is no user or no user id. It also writes into the
     * caller's map.
     */
    fun trackEvent(event: AnalyticsEvent, parameters: HashMap<String, Any>) {
        val user = userProfiles.currentUser()
        if (user != null) {
            val userId = user.appUserId
            if (userId != null) {
                val uuid = UUID.randomUUID().toString()

                val record = AnalyticsRecord(
                    UUID = uuid,
                    rkey = eventKey,
                    appUserId = userId,
                    eventTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis().toString(),
                    appVersion = deviceInfo.getAppVersion(),
                    phoneOs = deviceInfo.getPlatform(),
                    phoneOsVersion = deviceInfo.getOsVersion(),
                    appLocale = deviceInfo.getToken()
                )
                // Overwrites any entry the caller already put under the event-name key.
                parameters[AnalyticsParam.EVENT_NAME.key] = event.key

                // Only String, Int and Long values are kept, and Int is widened to Long. Values of
                // any other type yield a parameter with both values null, which synchronise leaves
                // out of the JSON.
                val properties = parameters.map { (key, value) ->
                    AnalyticsParameter(
                        UUID = UUID.randomUUID().toString(),
                        recId = record.UUID,
                        key = key,
                        stringValue = value as? String,
                        numberValue = (value as? Int)?.toLong() ?: value as? Long
                    )
                }

                // One transaction, so an upload tick never reads the record without its parameters.
                repository.db.transaction {
                    repository.db.getAnalyticsDao().insert(record)
                    properties.forEach { repository.db.getUserDao().insert(it) }
                }
                // Runs after the transaction commits, so the first tick can already read the new
                // record.
                startUploading()
            }
        }
    }

    /**
     * Sends one batch under the current user's id. A null user id throws at the !! here, which the
     * caller's catch logs.
     */
    suspend fun uploadRecords(records: List<AnalyticsRecordRequest>) {
        val body = AnalyticsRecordBodyRequest(records)
        logger?.logInfo(
            "[AWS Analytics Service] - BODY: ${
                Json.encodeToString(body)
            }")

        logger?.logInfo("[AWS Analytics Service] uploading records:")
        records.forEach {
            logger?.logInfo("[AWS Analytics Service] ${it.recId}")
        }

        val userId = userProfiles.currentUser()?.appUserId!!
        val response = api.sendRecords(userId, body)

        // The response may name one id, a list of ids, or both; only those records leave the
        // queue.
        response.recId?.let { repository.deleteByUuid(it) }
        response.recIds?.forEach { repository.deleteByUuid(it) }
    }
}
