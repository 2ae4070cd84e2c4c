/*
 * Posts analytics records for one profile to its telemetry endpoint and returns the parsed
 * response, closing the HTTP client once the call finishes.
 */
package app.timeline

import com.peldero.bfc.api.model.AWSAnalyticsResponse
import com.peldero.bfc.api.model.request.AnalyticsRecordBodyRequest
import io.ktor.client.request.post

class AnalyticsApiClient(private val client: HttpClientFactory) {

    suspend fun sendRecords(
        profileId: String,
        body: AnalyticsRecordBodyRequest
    ): AWSAnalyticsResponse = client.client().use {
        it.post<AWSAnalyticsResponse>("/mobile/users/current/profiles/$profileId/telemetry") {
            this.body = body
        }
    }
}
