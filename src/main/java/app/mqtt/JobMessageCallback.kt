/*
 * Parses each raw string payload into a JobMessage for the wrapped callback.
 */
package app.mqtt

import com.peldero.bfc.mqtt.models.job.JobMessage

class JobMessageCallback(private val callback: (JobMessage?) -> Unit
) : (String) -> Unit {
    @Override
    override fun invoke(message: String) {
        callback(JobMessage.fromJson(message))
    }
}
