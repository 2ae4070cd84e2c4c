package app.timeline

import com.peldero.bfc.api.model.DoctorVisitLogApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import io.ktor.client.request.patch
import io.ktor.client.request.put

open class TimelineClient(val client: HttpClientFactory) {

  open suspend fun fetchVaccination(itemId: String, timelineId: String): UpdateTimelineItemResponse {
    // Each call opens its own client, and use closes it after the request, so no client is shared
    // between calls.
    return client.client().use { client ->
      client.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/vaccination/$itemId")
    }
  }

  open suspend fun fetchVitals(itemId: String, timelineId: String): UpdateTimelineItemResponse {
    return client.client().use { client ->
      client.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/vitals/$itemId")
    }
  }

  open suspend fun fetchConsultation(item: DoctorVisitLogApi): UpdateTimelineItemResponse {
    return client.client().use { client ->
      client.put<UpdateTimelineItemResponse>("/therms/timelines/${item.timelineId}/consultation") {
        // The whole item is sent as the PUT body; its timelineId also fills the path.
        body = item
      }
    }
  }

}
