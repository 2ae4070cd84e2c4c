/*
 * Turns app events into analytics calls. Each log method builds an ordered parameter map from its
 * arguments and passes it, with an AnalyticsEvent, to the tracker service. Null, empty or negative
 * inputs are mostly left out of the map rather than sent. As a BackgroundListener it also reports
 * SESSION_START when the app comes to the foreground and SESSION_STOP when it goes to the
 * background. ReminderDateComparator orders scheduled notifications by trigger time for the
 * notification event.
 */
package app.data

import analytics2.AnalyticsEvent
import analytics2.AnalyticsParam
import analytics2.AnalyticsService
import analytics.AnalyticsOrigin
import tracking.AnalyticsValue as ReminderType
import analyticskeys.SearchType
import app.chart.model.ChartDataSet
import app.clinical.ScheduledNotification
import app.service.AppLifecycleHolder
import app.service.BackgroundListener
import org.joda.time.DateTime
import app.fever2.ReminderType as ReminderCategory
import app.fever2.ReminderFrequency
import app.fever2.SnoozeInterval

class AnalyticsEventLogger(
    val tracker: AnalyticsService,
    val lifecycleSource: AppLifecycleHolder
) : BackgroundListener {

    /**
     * Sends PROFILE_ADD with the origin's key as its only parameter.
     */
    fun logProfileAdd(originForAnalytics: AnalyticsOrigin) {
        val params = linkedMapOf<String, Any>(
            AnalyticsParam.ORIGIN.key to originForAnalytics.getKey()
        )
        if (params.isNotEmpty()) {
            tracker.trackEventWithParams(AnalyticsEvent.PROFILE_ADD, params)
        }
    }

    /**
     * @param chartData the ChartDataSet that was scheduled as a notification
     */
    fun logNotificationScheduled(chartData: ChartDataSet) {
        val params = linkedMapOf<String, Any>()

        // A null or empty header type adds no TYPE_KEY. A type text that matches none of the three
        // reminder categories still adds TYPE_KEY, with an empty string as its value.
        chartData.header.type?.takeIf { it.isNotEmpty() }?.let { reminderTypeText ->
            val type: String = when (reminderTypeText) {
                ReminderCategory.FeverCheck.value -> ReminderType.REMINDER_TEMP.getKey()
                ReminderCategory.Medication.value -> ReminderType.REMINDER_MED.getKey()
                ReminderCategory.DoctorVisit.value -> ReminderType.REMINDER_DOCTOR.getKey()
                else -> ""
            }

            params[AnalyticsParam.TYPE_KEY.key] = type
        }

        // Scheduling details are added only when the data set has at least one entry. minByOrNull
        // counts a null trigger time as 0, so with entries at 5000 and null it picks the null one
        // and SCHEDULED_FOR is left out. Otherwise the earliest trigger time after sorting is sent
        // as a DateTime ISO string.
        chartData.entries?.takeIf { it.isNotEmpty() }?.let { notificationEntries ->
            notificationEntries.minByOrNull { it.triggerTimestamp ?: 0 }?.triggerTimestamp?.let { nextScheduledTimestamp ->
                val timestamp = DateTime(notificationEntries.sortedWith(ReminderDateComparator()).first().triggerTimestamp!!).toString()
                params[AnalyticsParam.SCHEDULED_FOR.key] = timestamp
            }

            // Missing repeat and end-repeat settings are reported as the Never values rather than
            // left out.
            params[AnalyticsParam.REPEAT_KEY.key] = chartData.header.repeatType ?: ReminderFrequency.Never
            params[AnalyticsParam.END_REPEAT_KEY.key] = chartData.header.repeatEndType ?: SnoozeInterval.Never
        }

        // When the header has no usable type and there are no entries, nothing is tracked.
        if (params.isNotEmpty()) {
            tracker.trackEventWithParams(AnalyticsEvent.NOTIFICATION_SCHEDULED, params)
        }
    }

    fun logDevicePairing(
        event: AnalyticsEvent,
        deviceModel: String?,
        firmwareVersion: String?,
        errorCode: String?,
        timeToPair: Int?,
        timeToFailure: Int?,
        bleCharacteristic: String?
    ) {
        val params = linkedMapOf<String, Any>()

        // The three permission events carry only PERMISSION set to location and ignore every other
        // argument. DEVICE_PAIRING_STEP_1_TURN_OFF carries no parameters at all.
        if (arrayOf(
                AnalyticsEvent.DEVICE_PAIRING_PERMISSION,
                AnalyticsEvent.DEVICE_PAIRING_PERMISSION_GRANTED,
                AnalyticsEvent.DEVICE_PAIRING_PERMISSION_DENIED
            ).contains(event)
        ) {
            params[AnalyticsParam.PERMISSION.key] = "location"
        } else if (event == AnalyticsEvent.DEVICE_PAIRING_STEP_1_TURN_OFF) {
            // do nothing
        } else {
            // Text arguments are added only when they are neither null nor empty.
            if (deviceModel.isNullOrEmpty().not())
                params[AnalyticsParam.DEVICE_MODEL.key] = deviceModel as Any

            if (firmwareVersion.isNullOrEmpty().not())
                params[AnalyticsParam.FIRMWARE_VERSION.key] = firmwareVersion as Any

            if (errorCode.isNullOrEmpty().not()) {
                params[AnalyticsParam.ERROR_CODE.key] = errorCode as Any
            }

            timeToPair?.let {
                // Negative durations are dropped: a timeToPair of -1 is left out, while 0 is kept.
                if (it >= 0) {
                    params[AnalyticsParam.TIME_TO_PAIR.key] = it
                }
            }

            timeToFailure?.let {
                if (it >= 0) {
                    params[AnalyticsParam.TIME_TO_FAILURE.key] = it
                }
            }

            if (bleCharacteristic.isNullOrEmpty().not()) {
                params[AnalyticsParam.BLE_CHARACTERISTIC.key] = bleCharacteristic as Any
            }
        }

        // Unlike the other log methods, this one tracks the event even when params is empty.
        tracker.trackEventWithParams(event, params)
    }

    fun logSearch(searchType: SearchType, searchString: String?, numResults: Int) {
        // searchString may be null, so the map is typed Any? instead of Any.
        val params = linkedMapOf<String, Any?>(
            AnalyticsParam.TYPE_KEY.key to searchType.getKey(),
            AnalyticsParam.SEARCH_STRING.key to searchString,
            AnalyticsParam.NUM_RESULTS.key to numResults,
        )
        if (params.isNotEmpty()) {
            // linkedMapOf returns a LinkedHashMap, which is a HashMap subclass, so the cast
            // succeeds. A null searchString stays in the map as a null value.
            tracker.trackEventWithParams(AnalyticsEvent.SEARCH, params as HashMap<String, Any>)
        }
    }

    fun logAccountCreated(event: AnalyticsEvent) {
        // The given event is always tracked first. The finished event then also produces SIGN_UP
        // with method set to email.
        tracker.trackEvent(event)

        if (event == AnalyticsEvent.USER_ACCOUNT_CREATION_FINISHED) {
            val params = linkedMapOf<String, Any>(
                AnalyticsParam.METHOD_KEY.key to "email"
            )
            if (params.isNotEmpty()) {
                tracker.trackEventWithParams(AnalyticsEvent.SIGN_UP, params)
            }
        }
    }

    override fun onForeground() {
        tracker.trackEvent(AnalyticsEvent.SESSION_START)
    }

    override fun onBackground() {
        tracker.trackEvent(AnalyticsEvent.SESSION_STOP)
    }

    /**
     * compareValues puts a null triggerTimestamp before any non-null one and otherwise orders
     * ascending.
     */
    class ReminderDateComparator : Comparator<ScheduledNotification> {
        override fun compare(o1: ScheduledNotification, o2: ScheduledNotification): Int =
            compareValues(
                o1.triggerTimestamp,
                o2.triggerTimestamp
            )
    }
}
