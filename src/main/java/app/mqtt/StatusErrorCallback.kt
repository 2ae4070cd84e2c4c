/*
 * Passes each error to the wrapped callback, then logs it under the connection's tag; if the
 * callback throws, nothing is logged.
 */
package app.mqtt

import app.errors.ErrorException

class StatusErrorCallback(private val callback: (ErrorException) -> Unit,
                          private val connection: DeviceMqttConnection) :
        (ErrorException) -> Unit {
    @Override
    override fun invoke(error: ErrorException) {
        callback(error)
        connection.logger.logInfo("${connection.logTag} updateStatus error $error")
    }
}
