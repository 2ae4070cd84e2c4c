package app.timeline

import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import io.ktor.client.request.patch

class TimelineClient(val client: HttpClientFactory) {
    suspend fun fetchConsultation( eventId : String, id : String) : UpdateTimelineItemResponse {
        // Each call builds its own client, and use closes it after the response arrives, even when
        // the request throws.
        client.client().use { httpClient ->
            return httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/${id}/consultation/${eventId}")
        }
    }
    suspend fun fetchMediaRef( eventId : String, id : String) : UpdateTimelineItemResponse {
        client.client().use { httpClient ->
            return httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/${id}/mediaref/${eventId}")
        }
    }

}
