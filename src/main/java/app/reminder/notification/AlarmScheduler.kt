/*
 * Builds and cancels the broadcast PendingIntents that wake LocalNotificationReceiver for each
 * scheduled notification. buildPendingIntent is the one place these intents are made, so a cancel
 * works only because it rebuilds an intent that matches the one handed to AlarmManager when
 * scheduling. Both cancel methods look up AlarmManager, cancel one intent per notification, and
 * log any failure instead of throwing it.
 */
package app.reminder.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.clinical.ScheduledNotification
import app.data.AlarmCanceller
import app.logging.Logger2
import com.peldero.bfc.service.notification.LocalNotificationReceiver

class AlarmScheduler(val context: Context) : AlarmCanceller {

    override fun onWeekChanged(week: Int) {
    }

    override fun cancelAlarms(notifications: List<ScheduledNotification>) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            for (notification in notifications) {
                // A null reminder UUID becomes an empty string. Extras are not part of
                // PendingIntent matching, so the request code and receiver class alone decide
                // which alarm is cancelled.
                val pendingIntent = buildPendingIntent(notification.reminderUuid ?: "", notification.uuid)
                alarmManager.cancel(pendingIntent)
            }
        } catch (e: Exception) {
            Logger2.exception(e)
        }
    }

    fun cancelAlarmsFor(reminderUuid: String, notifications: List<ScheduledNotification>) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            for (notification in notifications) {
                val pendingIntent = buildPendingIntent(reminderUuid, notification.uuid)
                alarmManager.cancel(pendingIntent)
            }
        } catch (e: Exception) {
            Logger2.exception(e)
        }
    }

    fun buildPendingIntent(reminderUuid: String, notificationUUID: String): PendingIntent? {
        try {
            // Intent to start LocalNotificationReceiver, request code from the notification UUID so this is unique
            val iden = notificationUUID.hashCode()
            val notificationIntent = Intent(context.applicationContext, LocalNotificationReceiver::class.java)
            notificationIntent.putExtra("REMINDER_UUID", reminderUuid)
            notificationIntent.putExtra("NOTIFICATION_UUID", notificationUUID)
            // FLAG_UPDATE_CURRENT puts these UUID extras into an existing matching intent instead
            // of keeping its older ones.
            return PendingIntent.getBroadcast(context, iden, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {
            Logger2.exception(e)
            return null
        }
    }


}
