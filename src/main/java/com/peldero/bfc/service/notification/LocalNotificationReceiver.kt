/*
 * Shows a local notification when an alarm broadcast arrives. Each onReceive fetches the
 * LocalNotificationManager from App.appComponent and passes it the intent's REMINDER_UUID and
 * NOTIFICATION_UUID extras. Either extra may be null. A null intent shows nothing, and any
 * exception thrown while showing is logged, not rethrown.
 */
package com.peldero.bfc.service.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.peldero.bfc.application.App
import app.logging.Logger2
import app.reminder.notification.LocalNotificationManager

class LocalNotificationReceiver : BroadcastReceiver() {

    /**
     * Assigned at the start of every onReceive before it is used, so it always holds the instance
     * from the latest broadcast.
     */
    lateinit var localNotificationService: LocalNotificationManager

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger2.debug("LocalNotification: Received notification alarm")

        localNotificationService = App.appComponent.localNotification().get()

        intent?.let {
            try {
                localNotificationService.showNotification(
                    it.extras?.getString("REMINDER_UUID"),
                    it.extras?.getString("NOTIFICATION_UUID")
                )
            } catch (e: Exception) {
                Logger2.error("LocalNotification: Could not handle received alarm -> $e")
            }
        }
    }
}
