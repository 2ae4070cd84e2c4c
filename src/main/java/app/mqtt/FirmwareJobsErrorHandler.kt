/*
 * Error callback for firmware job subscriptions that only writes the error's description to the
 * service's debug log.
 */
package app.mqtt

import app.errors.ErrorException

class FirmwareJobsErrorHandler(private val service: DeviceMqttService) : Function1<ErrorException, Unit> {
    override fun invoke(error: ErrorException) {
        service.logger.logDebug("[DMS] subscribeToFirmwareJobs: error: ${error.describe()}")
    }
}
