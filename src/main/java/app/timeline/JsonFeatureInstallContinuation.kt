/*
 * Response transformer that decodes a raw byte-channel body into the call's expected type with the
 * feature's serializer. It does this only when the response carries a content type the feature
 * accepts.
 */
package app.timeline

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.http.contentType
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel

internal class JsonFeatureInstallContinuation(
    private val feature: CustomJsonFeature,
) : suspend (PipelineContext<HttpResponseContainer, HttpClientCall>, HttpResponseContainer) -> Unit {
    override suspend fun invoke(pipeline: PipelineContext<HttpResponseContainer, HttpClientCall>, payload: HttpResponseContainer) {
        val expectedType = payload.expectedType
        val content = payload.response
        // Each early return leaves the payload unchanged for later steps: an already-decoded body,
        // a missing content type or a rejected one.
        if (content !is ByteReadChannel) return

        val contentType = pipeline.context.response.contentType() ?: return
        if (!feature.isAcceptable(contentType)) return

        // The whole remaining body is read into memory before deserializing.
        val body = feature.serializer.read(expectedType, content.readRemaining(Long.MAX_VALUE, 0))
        val newPayload = HttpResponseContainer(expectedType, body)
        pipeline.proceedWith(newPayload)
    }
}
