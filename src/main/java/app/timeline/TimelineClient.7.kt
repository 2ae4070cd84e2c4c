package app.timeline

import com.peldero.bfc.api.model.TemperatureMeasurementApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import com.peldero.bfc.api.model.VaccineApi
import com.peldero.bfc.api.model.VitalsApi
import io.ktor.client.request.post

// Suspend calls that post temperature, vaccination and height records to a timeline.
public open class TimelineClient(@JvmField public val client: HttpClientFactory) {
    public open suspend fun postTemperature(temperature: TemperatureMeasurementApi): UpdateTimelineItemResponse {
        // The timeline id is joined into the path unescaped; the three posts differ only in the
        // last segment.
        val path: String = "/therms/timelines/" + temperature.timelineId + "/measurement"
        // The client from the factory is closed by use once the post returns or throws, so every
        // call gets and releases its own client.
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = temperature
            }
        }
    }

    public open suspend fun postVaccination(vaccination: VaccineApi): UpdateTimelineItemResponse {
        val path: String = "/therms/timelines/" + vaccination.timelineId + "/vaccination"
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = vaccination
            }
        }
    }

    public open suspend fun postHeight(height: VitalsApi.HeightApi): UpdateTimelineItemResponse {
        val path: String = "/therms/timelines/" + height.timelineId + "/vitals"
        return client.client().use { httpClient ->
            httpClient.post<UpdateTimelineItemResponse>(path) {
                body = height
            }
        }
    }
}
