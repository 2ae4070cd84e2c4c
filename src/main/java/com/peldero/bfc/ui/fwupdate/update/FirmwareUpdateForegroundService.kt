/*
 * Keeps a foreground notification up while a firmware update runs without its screen in front.
 * When created, it registers itself as an UpdateStateListener on the shared
 * FirmwareUpdateFlowService, and it unregisters when destroyed. A report that updating has stopped
 * removes the notification and stops the service. onStartCommand stops on STOP_ACTION. Any other
 * action, including a null intent, creates the channel and calls startForeground with a
 * notification that opens FirmwareUpdateActivity.
 */
package com.peldero.bfc.ui.fwupdate.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import ble.fwupdate.FirmwareUpdateFlowService
import ble.fwupdate.UpdateStateListener
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponent3

class FirmwareUpdateForegroundService : Service(), UpdateStateListener {

    companion object {
        const val START_ACTION = "START_ACTION"
        const val STOP_ACTION = "STOP_ACTION"
    }

    lateinit var firmwareUpdateFlowService: FirmwareUpdateFlowService

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onUpdatingChanged(isUpdating: Boolean) {
        if (!isUpdating) {
            stopForeground(true)
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()

        firmwareUpdateFlowService = (App.appComponent as AppComponent3).firmwareUpdateFlowProvider.get()
        // The contains check keeps this listener from being added twice. notifyListeners runs
        // right after adding it, so the current state can reach onUpdatingChanged without waiting
        // for a change.
        if (!firmwareUpdateFlowService.listeners.contains(this)) {
            firmwareUpdateFlowService.listeners.add(this)
            firmwareUpdateFlowService.notifyListeners()
        }
    }

    override fun onDestroy() {
        // Removing the listener before super.onDestroy keeps the flow service from calling a
        // destroyed service.
        firmwareUpdateFlowService.listeners.remove(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            STOP_ACTION -> {
                stopForeground(true)
                stopSelf()
            }
            else -> {
                val notificationChannelId = "ForegroundServiceChannel"
                val channelName = "Update Firmware Channel"
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                // Notification channels exist only from API 26. Below that, the builder ignores
                // the channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(notificationChannelId, channelName, importance)
                    val notificationManager = getSystemService(NotificationManager::class.java)
                    notificationManager.createNotificationChannel(channel)
                }

                val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
                notificationBuilder.setContentTitle("Firmware update in progress... ")
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_new)
                val notificationIntent = Intent(this, FirmwareUpdateActivity::class.java)
                // FLAG_IMMUTABLE gives the explicit mutability that API 31 and later require for a
                // PendingIntent.
                val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE)
                notificationBuilder.setContentIntent(pendingIntent)

                val notification = notificationBuilder.build()
                // The fixed id 1 means a repeated START_ACTION replaces the same notification
                // rather than adding another.
                startForeground(1, notification)
            }
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until an activity
        // starts it again.
        return START_NOT_STICKY
    }
}
