/*
 * Sends DELETE, GET and PUT requests to the related-timelines path of one timeline id. DELETE and
 * PUT send a request body and return the raw response, while GET decodes the reply into a list.
 */
package app.timeline

import com.peldero.bfc.api.model.RelatedTimelineApi
import com.peldero.bfc.api.model.RelatedTimelineApiRequest
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse

internal open class RelatedTimelineApiClient(private val client: HttpClientFactory) {
    // Each call opens its own client and closes it once the request is done.
    suspend fun deleteRelatedTimeline(id: String, request: RelatedTimelineApiRequest): HttpResponse {
        // Since use closes the client in a finally step, it is also closed when the request
        // throws.
        return client.client().use {
            it.delete<HttpResponse>("/therms/timelines/${id}/related") {
                // The request becomes the DELETE body, so the factory's client must be able to
                // serialize it.
                body = request
            }
        }
    }

    suspend fun getRelatedTimelines(id: String): List<RelatedTimelineApi> {
        return client.client().use {
            // Unlike the other methods, this one returns the decoded list instead of the raw
            // response.
            it.get<List<RelatedTimelineApi>>("/therms/timelines/${id}/related")
        }
    }

    suspend fun updateRelatedTimeline(id: String, request: RelatedTimelineApiRequest): HttpResponse {
        return client.client().use {
            it.put<HttpResponse>("/therms/timelines/${id}/related") {
                body = request
            }
        }
    }
}
