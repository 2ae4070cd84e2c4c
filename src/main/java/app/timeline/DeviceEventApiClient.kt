/*
 * Posts a profile's device event records to its telemetry endpoint and decodes the reply as a
 * DeviceEventsResponse.
 */
package app.timeline

import com.peldero.bfc.api.model.DeviceEventsResponse
import com.peldero.bfc.api.model.request.DeviceEventsRequest
import io.ktor.client.request.post

class DeviceEventApiClient(private val session: HttpClientFactory) {

    suspend fun sendRecords(profileId: String, deviceEventRequest: DeviceEventsRequest): DeviceEventsResponse =
        session.client().use {
            it.post<DeviceEventsResponse>("/mobile/users/current/profiles/$profileId/telemetry") {
                body = deviceEventRequest
            }
        }
}
