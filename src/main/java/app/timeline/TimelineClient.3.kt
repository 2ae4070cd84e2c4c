package app.timeline

import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import io.ktor.client.request.patch

// Calls on the illness, symptom and measurement entries of a timeline.
// Each call opens its own client and closes it once the response has been read.
open class TimelineClient(
    val client: HttpClientFactory,
) {

    /**
     * Arguments are item id then timeline id, but the path puts the timeline first; swapped
     * arguments still build a well-formed path to another entry.
     */
    open suspend fun fetchIllness(illnessId: String, timelineId: String): UpdateTimelineItemResponse {
        // The typed patch returns the decoded body, so decoding finishes before use closes the
        // client.
        return client.createClient().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/illness/$illnessId")
        }
    }

    open suspend fun fetchSymptom(symptomId: String, timelineId: String): UpdateTimelineItemResponse {
        return client.createClient().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/symptom/$symptomId")
        }
    }

    open suspend fun fetchMeasurement(measurementId: String, timelineId: String): UpdateTimelineItemResponse {
        return client.createClient().use { httpClient ->
            httpClient.patch<UpdateTimelineItemResponse>("/therms/timelines/$timelineId/measurement/$measurementId")
        }
    }
}
