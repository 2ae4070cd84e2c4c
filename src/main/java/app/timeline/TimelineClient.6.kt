package app.timeline

import com.peldero.bfc.api.model.QuestionListApi
import com.peldero.bfc.api.model.SicknessEventApi
import com.peldero.bfc.api.model.SymptomApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import io.ktor.client.request.post

class TimelineClient(client: HttpClientFactory) {
    val client: HttpClientFactory = client

    suspend fun submitQuestions(body: QuestionListApi): UpdateTimelineItemResponse {
        // Each call builds its own client, and use closes it after the response is decoded, even
        // when the post throws.
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/question") {
                this.body = body
            }
        }
    }

    suspend fun submitSicknessEvent(body: SicknessEventApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/illness") {
                this.body = body
            }
        }
    }

    suspend fun submitSymptom(body: SymptomApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${body.timelineId}/symptom") {
                this.body = body
            }
        }
    }

}
