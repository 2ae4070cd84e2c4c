package app.timeline

import app.timeline.HttpClientFactory
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import com.peldero.bfc.api.model.VitalsApi
import io.ktor.client.request.post

open class TimelineClient(private val client: HttpClientFactory) {
    public open suspend fun postSystolic(vitals: VitalsApi.SystolicApi): UpdateTimelineItemResponse {
        // use closes the client once the response is read, so each call's client() result must not
        // be shared elsewhere.
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${vitals.timelineId}/vitals") {
                body = vitals
            }
        }
    }

    /**
     * Posts to the same vitals endpoint as postSystolic; only the body type differs.
     */
    public open suspend fun postWeight(vitals: VitalsApi.WeightApi): UpdateTimelineItemResponse {
        return client.client().use { client ->
            client.post<UpdateTimelineItemResponse>("/therms/timelines/${vitals.timelineId}/vitals") {
                body = vitals
            }
        }
    }
}
