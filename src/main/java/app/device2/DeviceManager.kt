/*
 * Bundles several unrelated services behind one class, and each constructor fills its six untyped
 * slots differently. One layout builds TS7 or TS4 pairing sessions. Another fetches a WebSocket
 * auth token, and another signs request parameters with a timestamp. The rest expose momentum
 * lists, the device tab's data and the sync services. Every method reads slots by position and
 * casts them, so it works only on an instance built by the constructor that stored the matching
 * types.
 */
package app.device2

import app.momentum.data.MomentumStore
import app.ble.BleConnector
import app.ble.BleReceivedMessageQueue
import app.clinical.Momentum
import app.clinical.PairedDevice
import app.clinical.PendingTemperatureReading
import app.devicelist.DeviceFilterSource
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineRepository
import app.core.AccountContext
import app.core.SupportComponents as AccountContextImpl
import app.core.JsonResponseParser
import app.core.PayloadSerializer
import app.core.PollChangeListener
import app.crypto.AeadCipher
import app.data.CallDoctorResolver
import app.data.FirmwareUpdateManager
import app.device.MessageParser
import app.device3.BleSession
import app.error.AppException
import app.errors.ErrorCode
import app.errors.ErrorException
import app.momentum.data.MomentumSource
import app.momentum.data.MomentumScheduler
import app.network.NetworkMonitor
import app.request.HttpMethod
import app.request.ResponseParser
import app.support.AppUtils
import app.sync.SyncService
import app.text.BleLogger
import auth.AuthToken
import ble.device.BleVisibleDevice
import ble.device.DeviceModel
import ble.pairing.ts4.TS4PairingProtocol
import ble.pairing.ts7.TS7PairingProtocol
import ble.service.BleConnectionManager
import ble.service.BlePairingHelper
import ble.service.BleSyncService
import ble.service.ReadingTimelineAssigner
import app.environment.ChatEnvironment
import fever.timeline.TimelineProvider
import java.security.GeneralSecurityException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import logging.logError
import logging.logInfo
import device.MessageParser as Ts7MessageParser
import network.HttpRequest as ApiRequest
import network.ApiClientWrapper as ApiRequestWrapper
import network.FragmentTransactions
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate as Just
import requests.AnalyticsRequest
import io.reactivex.rxjava3.core.Observable as Observable2
import signing.Signer

/**
 * Calling a method on an instance built with a different slot layout fails with ClassCastException
 * at the cast, not at construction.
 */
class DeviceManager {

    // Each constructor stores its own six collaborators in these shared slots.
    val primary: Any?
    var second: Any?
    var third: Any?
    var fourth: Any?
    var fifth: Any?
    var sixth: Any?

    constructor(
        connector: BleConnector,
        bleLogger: BleLogger,
        requestSigner: AeadCipher,
        receiver: BleReceivedMessageQueue,
        bleScanner: BleKeyService,
        bleParser: BleConnectionManager,
    ) {
        this.primary = connector
        this.second = bleLogger
        this.third = requestSigner
        this.fourth = receiver
        this.fifth = bleScanner
        this.sixth = bleParser
    }

    fun createDevice(
        device: BleVisibleDevice,
        supportedBleDeviceType: DeviceModel,
        listener: KeyRecoveryRegistry
    ): PairingSession {
        // TS7 and TS4 get the same collaborators except the message parser class, and each call
        // builds a new parser around the same logger. Needs the constructor that takes
        // BleConnector first.
        when (supportedBleDeviceType) {
            DeviceModel.TS7 -> {
                val logger = second as BleLogger
                return TS7PairingProtocol(device, fifth as BleKeyService, primary as BleConnector,
                    third as AeadCipher, fourth as BleReceivedMessageQueue, logger,
                    Ts7MessageParser(logger), sixth as BleConnectionManager, listener)
            }
            DeviceModel.TS4 -> {
                val logger = second as BleLogger
                return TS4PairingProtocol(device, fifth as BleKeyService, primary as BleConnector,
                    third as AeadCipher, fourth as BleReceivedMessageQueue, logger,
                    MessageParser(logger), sixth as BleConnectionManager, listener)
            }
            else -> throw ErrorException(ErrorCode.GeneralError)
        }
    }

    /**
     * Needs the ChatEnvironment and AccountContext constructor. Returns null when the request or
     * parsing throws AppException, and any other exception reaches the caller.
     */
    fun fetchAuthToken(): AuthToken? {
        // That constructor sets this slot to a fresh object, so concurrent calls on one instance
        // run one at a time while separate instances don't block each other.
        synchronized(primary!!) {
            var authToken: AuthToken? = null
            logInfo(AUTH_TAG, "Fetching auth token", null, null)
            val authTokenRequest = ApiRequestWrapper(
                ApiRequest("/ws-config/", third as ChatEnvironment, fourth as AccountContext), 1)
            try {
                val apiResponse = authTokenRequest.makeRequest(buildAuthParams())
                authToken = (fifth as ResponseParser).parseAuthToken(apiResponse.label)
                logInfo(AUTH_TAG, "Auth token fetch successful", null, null)
            } catch (e: AppException) {
                logError(AUTH_TAG, "Exception in fetching auth token", e)
            }
            return authToken
        }
    }

    /**
     * Needs the three-argument constructor, which supplies the platform id, the app id passed to
     * the signer, the signer, the poll listener and the serializer. The caller's map is changed in
     * place and returned; a null map or blank uri fails before any change.
     */
    @Throws(GeneralSecurityException::class)
    fun signRequest(method: HttpMethod, authData: MutableMap<String, String>?): Map<String, String> {
        if (authData == null || AppUtils.isBlank(authData["uri"])) {
            throw IllegalArgumentException("No value for uri in auth data.")
        }
        authData["platform-id"] = primary as String
        authData["method"] = method.name
        val serverTimeDelta = (fifth as PollChangeListener).serverTimeDelta
        val currentTimeMillis = System.currentTimeMillis()
        // Gives seconds with exactly three decimals after adding the server delta, and Locale.US
        // keeps the separator a dot on any device; for example, 12345 ms with a delta of 2.0 gives
        // "14.345".
        authData["timestamp"] = DecimalFormat("0.000", DecimalFormatSymbols(Locale.US)).format(currentTimeMillis / 1000.0 + serverTimeDelta)
        authData["sm"] = (sixth as PayloadSerializer).serialize(
            FragmentTransactions.emptyParams())
        // Sorting makes the signed string independent of map iteration order; for example, uri=/a,
        // method=GET, platform-id=p give method=GET&platform-id=p&sm=…&timestamp=…&uri=/a.
        val dataKeys = ArrayList(authData.keys)
        Collections.sort(dataKeys)
        val dataValues = ArrayList<String>()
        for (key in dataKeys) {
            // These keys stay in the returned map but are left out of the signed string.
            if (key.equals("filePath") || key.equals("meta") ||
                key.equals("originalFileName")) {
                continue
            }
            dataValues.add("$key=${authData[key]}")
        }
        val stringToSign = AppUtils.join("&", dataValues)
        // A null signature becomes GeneralSecurityException, and the map then keeps the fields
        // added above with no signature.
        val signature = (fourth as Signer).sign(stringToSign, second as String, 0)
                ?: throw GeneralSecurityException()
        authData["signature"] = signature
        // method and uri are signed but removed from the result, which keeps platform-id,
        // timestamp, sm and signature.
        authData.remove("method")
        authData.remove("uri")
        return authData
    }

    /**
     * Needs the TimelineProvider constructor, with the repository in second, the scheduler in
     * fifth and the session in sixth. Each subscription runs getMomentum again, adds the result to
     * the repository, then emits it once.
     */
    val devices: Observable2<List<Momentum>>
        get() = Just<List<Momentum>> { emitter ->
            val parts = (fifth as MomentumScheduler).getMomentum(sixth as BleSession)
            (second as TimelineRepository).addList(parts.data)
            emitter.onNext(parts.data)
        }

    /**
     * Same as devices, but passes the filter and "all" to the scheduler.
     */
    fun loadDevicesByName(filter: String): Observable2<List<Momentum>> {
        return Just<List<Momentum>> { emitter ->
            val parts = (fifth as MomentumScheduler).getMomentum(sixth as BleSession, filter, "all")
            (second as TimelineRepository).addList(parts.data)
            emitter.onNext(parts.data)
        }
    }

    /**
     * Works only where the fourth slot holds AccountContextImpl, as the two-argument
     * ChatEnvironment constructor ensures.
     */
    fun buildAuthParams(): AnalyticsRequest {
        val data = HashMap<String, String>()
        data["platform-id"] = (fourth as AccountContextImpl).platformId
        return AnalyticsRequest(data)
    }

    /**
     * Orders the momentum services differently from the TimelineProvider constructor below, so the
     * two layouts are not interchangeable for the casting members.
     */
    constructor(
        momentumTypeConfiguration: TimelineProvider,
        momentumService: MomentumScheduler,
        momentumDisplayService: MomentumSource,
        assignedDoctorService: CallDoctorResolver,
        timelineRepository: TimelineRepository,
        temperatureMeasurementRepository: TimelineItemRepository
    ) {
        this.primary = momentumTypeConfiguration
        this.second = momentumService
        this.third = momentumDisplayService
        this.fourth = assignedDoctorService
        this.fifth = timelineRepository
        this.sixth = temperatureMeasurementRepository
    }

    /**
     * Layout read by getPairedDevices, getPendingMeasurements and the three service getters.
     */
    constructor(bleService: BlePairingHelper, bleSyncService: BleSyncService, syncService: SyncService,
        firmwareService: FirmwareUpdateManager, pendingTemperatureService: ReadingTimelineAssigner,
        networkService: NetworkMonitor) {
        this.primary = bleService
        this.second = bleSyncService
        this.third = syncService
        this.fourth = firmwareService
        this.fifth = pendingTemperatureService
        this.sixth = networkService
    }

    /**
     * Layout read by devices and loadDevicesByName.
     */
    constructor(timelineProvider: TimelineProvider,
        timelineRepository: TimelineRepository,
        timelineItemRepository: TimelineItemRepository,
        widgetHelper: MomentumStore,
        momentumScheduler: MomentumScheduler,
        bleSession: BleSession) {
        this.primary = timelineProvider
        this.second = timelineRepository
        this.third = timelineItemRepository
        this.fourth = widgetHelper
        this.fifth = momentumScheduler
        this.sixth = bleSession
    }

    /**
     * Layout for fetchAuthToken and buildAuthParams: a fresh lock object, nothing in second, and a
     * JsonResponseParser. Throws ClassCastException at once if the account context is not
     * AccountContextImpl.
     */
    constructor(chatEnvironment: ChatEnvironment, accountContext: AccountContext) {
        this.primary = Any()
        this.second = null
        this.third = chatEnvironment
        this.fourth = accountContext
        val contextImpl = accountContext as AccountContextImpl
        this.fifth = JsonResponseParser()
        this.sixth = contextImpl.dataStore
    }

    /**
     * Layout for signRequest: primary and second become plain strings taken from the account
     * context, which must be AccountContextImpl.
     */
    constructor(chatEnvironment: ChatEnvironment, accountContext: AccountContext, authTokenKey: String) {
        val contextImpl = accountContext as AccountContextImpl
        this.second = contextImpl.appId
        this.primary = contextImpl.platformId
        this.third = authTokenKey
        this.fourth = chatEnvironment.signer()
        this.fifth = contextImpl.pollChangeListener()
        this.sixth = contextImpl.payloadSerializer
    }

    /**
     * Needs the constructor starting with BlePairingHelper: the device tab's stored devices and
     * pending readings, each read on subscription by DeviceFilterSource.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPairedDevices(): io.reactivex.rxjava3.core.Observable<List<PairedDevice>> =
        io.reactivex.rxjava3.core.Observable.create(DeviceFilterSource(this, 0) as io.reactivex.rxjava3.core.ObservableOnSubscribe<List<PairedDevice>>)

    /**
     * Differs from getPairedDevices only in the selector passed to DeviceFilterSource. The cast is
     * unchecked, so a wrong element type shows up only when items are used.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPendingMeasurements(): io.reactivex.rxjava3.core.Observable<List<PendingTemperatureReading>> =
        io.reactivex.rxjava3.core.Observable.create(DeviceFilterSource(this, 1) as io.reactivex.rxjava3.core.ObservableOnSubscribe<List<PendingTemperatureReading>>)

    /**
     * Each access casts again, so these three getters work only on instances built with the
     * BlePairingHelper constructor.
     */
    val bleSyncService: BleSyncService get() = second as BleSyncService
    val syncService: SyncService get() = third as SyncService
    val firmwareUpdateManager: FirmwareUpdateManager get() = fourth as FirmwareUpdateManager

    companion object {
        /**
         * Log tag shared by the auth-token fetch messages.
         */
        private const val AUTH_TAG = "Helpshift_WebSocketAuthDM"
    }
}
