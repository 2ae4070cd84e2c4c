/*
 * Sends analytics events to a Firebase tracker, an AWS tracker or both, as each event's
 * trackServiceProvider chooses, and turns device connection outcomes into success or failure
 * events. trackDeviceConnection builds an attribute map from the paired device store and the given
 * error and timing values. It then hands the map to trackEventWithParams, which adds a session
 * counter for AWS-only events before sending. When a logger is set, each sent event and its
 * attributes are logged at info level.
 */
package analytics2

import app.data.UserService
import app.device3.AppLogger
import app.device3.BleSession
import app.di.AppConfig
import app.errors.ErrorException
import app.sync.DeviceEventsSyncService
import data.pairing.PairedDeviceStore
import tracking.TrackProvider

/**
 * This class is responsible to track analytics events to Firebase and AWS:
 * - it routes each event to the tracker(s) of its provider
 * - it tracks device connection successes and failures
 */
class AnalyticsService(
    val firebaseTracker: AnalyticsTracker,
    var awsTracker: AwsAnalyticsTracker,
    val timeSource: UserService,
    private val userPreferences: AppConfig,
    private val logger: AppLogger? = null,
    private val deviceRepository: PairedDeviceStore,
    private val sessionManager: BleSession,
    val networkMonitor: DeviceEventsSyncService,
) {

    /**
     * The default of -1 for both timings means that value is left out of the map, and
     * bleCharacteristic appears only in the debug log. Any exception thrown while looking up the
     * device or tracking is caught and logged, so it never reaches the caller.
     */
    fun trackDeviceConnection(
        deviceMac: String,
        connected: Boolean,
        error: Exception? = null,
        passedErrorCode: String? = null,
        timeToPair: Int = -1,
        timeToFailure: Int = -1,
        bleCharacteristic: String? = null,
    ) {
        try {
            val device = deviceRepository.findByMac(deviceMac)
            // A LinkedHashMap is still a HashMap, so it can be passed on as is, and it keeps the
            // attributes in insertion order when they are logged.
            val attributes: LinkedHashMap<String, Any> = linkedMapOf()
            device?.model?.let { if (it.isNotEmpty()) attributes.put(AnalyticsParam.DEVICE_MODEL.key, it) }
            device?.firmwareVersion?.let { if (it.isNotEmpty()) attributes.put(AnalyticsParam.FIRMWARE_VERSION.key, it) }

            // An ErrorException that carries an error takes priority over passedErrorCode. For
            // example, a plain IOException passed together with passedErrorCode "E1" records "E1".
            if (error is ErrorException && error.error != null) {
                attributes[AnalyticsParam.ERROR_CODE.key] = error.error!!.code.toString()
            } else if (passedErrorCode != null) {
                attributes[AnalyticsParam.ERROR_CODE.key] = passedErrorCode
            }

            if (timeToPair >= 0) {
                attributes[AnalyticsParam.TIME_TO_PAIR.key] = timeToPair
            }
            if (timeToFailure >= 0) {
                attributes[AnalyticsParam.TIME_TO_FAILURE.key] = timeToFailure
            }

            // Any sign of failure produces a failure event, even when connected is true. A success
            // event is sent only when connected is true and the MAC is found in the store, so an
            // unknown MAC with no error sends nothing.
            if (error != null || passedErrorCode != null || timeToFailure >= 0) {
                trackEventWithParams(
                    AnalyticsEvent.DEVICE_CONN_FAILURE, attributes
                )
            } else if (connected) {
                if (device != null) {
                    trackEventWithParams(
                        AnalyticsEvent.DEVICE_CONN_SUCCESS, attributes
                    )
                }
            }

        } catch (e: Exception) {
            logger?.logDebug(
                "[Analytics Service] - trackDeviceConnection: deviceMac: $deviceMac, connected: $connected, passed error: $error, passedErrorCode: $passedErrorCode, timeToPair: $timeToPair, timeToFailure: $timeToFailure, bleCharacteristic: $bleCharacteristic, exception thrown: $e"
            )
        }
    }

    fun trackEvent(event: AnalyticsEvent) {
        trackEventWithParams(event, hashMapOf<String, Any>())
    }

    /**
     * For AWS-only events the map is changed in place, so the caller's own map gains the session
     * counter key.
     */
    fun trackEventWithParams(
        event: AnalyticsEvent,
        attributes: HashMap<String, Any>,
    ) {
        when(event.trackServiceProvider()) {
            TrackProvider.FIREBASE -> firebaseTracker.track(
                event, attributes
            )
            TrackProvider.AWS -> {
                // Before a session start is sent, the BLE session's disconnect is called, and only
                // then is its start time read as the counter.
                if (event == AnalyticsEvent.SESSION_START) {
                    sessionManager.disconnect()
                }
                val counter = sessionManager.getStartTime()
                attributes[AnalyticsParam.SESSION_COUNTER_KEY.key] = counter
                awsTracker.trackEvent(
                    event, attributes
                )
                logger?.logInfo("[Analytics Service] - Track AWS (session: $counter) event: ${event.key}")
            }
            TrackProvider.FIREBASE_AND_AWS -> {
                firebaseTracker.track(event, attributes)
                awsTracker.trackEvent(event, attributes)
            }
        }

        logger?.logInfo("[Analytics Service] - Track event: ${event.key}")
        logger?.logInfo("[Analytics Service] - Track paramters: ${attributes}")
    }
}
