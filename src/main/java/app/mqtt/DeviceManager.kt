/*
 * Declares the contract for an MQTT device connection: connecting and disconnecting, reporting
 * running, connected and status state, publishing a payload to a topic, and subscribing with
 * separate success and error callbacks.
 */
package app.mqtt

import app.chat4.ConversationRegistry
import app.errors.ErrorException
import app.session.ConnectionInfo
import com.peldero.bfc.mqtt.models.job.JobMessage

interface DeviceManager {

    fun connect()

    fun disconnect()

    fun isRunning(): Boolean

    fun isConnected(): Boolean

    fun getStatus(): ConversationRegistry

    fun publish(topic: String, payload: String)

    fun subscribeToFirmwareJobs(onJobCallback: (JobMessage?) -> Unit, onError: (ErrorException) -> Unit)

    fun subscribeToFirmwareUpdateStatus(
        onStatusCallback: (ConnectionInfo) -> Unit,
        onError: (ErrorException) -> Unit
    )

    fun subscribeToTopic(topic: String, onSuccess: (payload: JobMessage?) -> Unit, onError: (ErrorException) -> Unit)
}
