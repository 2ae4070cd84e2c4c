package app.data

import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class NotificationPermissions(private val context: Context) {

    /**
     * Checks if the app may send notifications; on Android 13 and above it also
     * requires that exact alarms can be scheduled.
     *
     * @return True if notifications are allowed for the app, false otherwise.
     */
    fun areNotificationsAllowed(): Boolean {
        // Starts as allowed. On Android 13 and above it takes the exact-alarm result, and the
        // checks below can only lower it to false.
        var notificationGranted = true

        // Check for alarm permission on Android 13 (TIRAMISU) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            notificationGranted = alarmManager.canScheduleExactAlarms()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.areNotificationsEnabled()) {
                // Check channel importance on Android 8.0 (O) and above.
                for (channel in manager.notificationChannels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        notificationGranted = false
                    }
                }
            } else {
                notificationGranted = false
            }
        } else {
            // Use backported method for earlier versions.
            val checker = androidx.core.app.NotificationManagerCompat.from(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationGranted = checker.areNotificationsEnabled()
            } else {
                // Use reflection for Android versions below N.
                val appops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                val appInfo = context.applicationInfo
                val pkg = context.applicationContext.packageName
                val uid = appInfo.uid

                try {
                    // Any reflection failure leaves the value true.
                    val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                    val checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
                    )
                    val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Int::class.javaObjectType) as Int
                    val result = checkOpNoThrowMethod.invoke(appops, opPostNotificationValue, uid, pkg) as Int

                    // Only MODE_ALLOWED counts as granted. Every other mode gives false.
                    notificationGranted = (result == AppOpsManager.MODE_ALLOWED)
                } catch (e: Exception) {
                    // If reflection fails, notifications are assumed to be allowed.
                }
            }
        }

        return notificationGranted
    }
}
