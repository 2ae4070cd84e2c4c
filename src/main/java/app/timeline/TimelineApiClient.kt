/*
 * Wraps the timeline HTTP endpoints. Each method gets a new client from the factory, sends one
 * request and closes that client through use once the response is read. The two filtered lists
 * both reuse getTimelines and split the timelines by whether their id contains "thermometer" or
 * "device".
 */
package app.timeline

import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.TimelineApi
import com.peldero.bfc.api.model.TimelineUpdateApi
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import com.peldero.bfc.api.model.request.SyncTimelineRequest
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put

class TimelineApiClient(@JvmField val client: HttpClientFactory) {

    suspend fun createTimeline(timeline: TimelineApi) {
        client.client().use {
            it.post<Unit>("/therms/timelines") {
                body = timeline
            }
        }
    }

    suspend fun deleteTimeline(id: String) {
        client.client().use { it.delete<Unit>("/therms/timelines/$id") }
    }

    suspend fun downSync(id: String, timestamp: Long): SyncTimelineResponse =
        client.client().use {
            it.post("/therms/timelines/$id/sync") {
                // The id goes both into the path and into the request body, together with the
                // caller's timestamp.
                body = SyncTimelineRequest(id, timestamp)
            }
        }

    suspend fun getDeviceTimelines(): List<TimelineApi> =
        getTimelines().filter { it.id?.contains("thermometer") == true || it.id?.contains("device") == true }

    suspend fun getTimelines(): List<TimelineApi> = client.client().use { it.get("/therms/timelines") }

    suspend fun getValidTimelines(): List<TimelineApi> =
        getTimelines()
            .filter { timeline ->
                val id = timeline.id
                // Null ids are excluded here as well, so a timeline with no id appears in neither
                // filtered list.
                id != null && id.contains("thermometer").not() && id.contains("device").not()
            }

    suspend fun updateTimeline(timeline: TimelineUpdateApi): UpdateTimelineItemResponse =
        client.client().use {
            // The target path comes from timelineId inside the update object itself, so no
            // separate id argument is taken.
            it.put("/therms/timelines/${timeline.timelineId}") {
                body = timeline
            }
        }
}
