package app.di

import android.content.Context
import app.chat4.ConversationRegistry
import app.config.IotJobTopics
import app.mqtt.DeviceManager
import app.mqtt.DeviceManagerFactory
import app.mqtt.DeviceMqttConnection
import app.device3.AppLogger
import app.device3.SecurePrefsWrapper

/**
 * Factory that creates [DeviceManager] instances.
 *
 * Holds the application-scoped [AppScope] so the MQTT connection
 * can obtain the Android application context at creation time.
 */
class ContextFactory(
    val loggerFactory: SecurePrefsWrapper,
    val scope: AppScope
) : DeviceManagerFactory {

    /**
     * Each call builds a fresh IotJobTopics around the given registry, separate from the one
     * AppComponent creates.
     */
    override fun create(registry: ConversationRegistry, logger: AppLogger): DeviceManager {
        val analyticsRequest = IotJobTopics(registry)
        val loggerFactory = this.loggerFactory
        // The connection is given the application context, not a shorter-lived one, so it does not
        // hold an activity alive.
        val applicationContext: Context = scope.app.applicationContext
        return DeviceMqttConnection(registry, analyticsRequest, loggerFactory, applicationContext, logger)
    }
}
