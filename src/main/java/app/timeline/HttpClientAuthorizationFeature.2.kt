package app.timeline

import app.device3.AppLogger
import app.provider.SessionManager
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.util.pipeline.PipelineContext

class HttpClientAuthorizationFeature(
    private val credentials: SessionManager?,
    private val refresher: AppLogger?,
) {
    /**
     * Handles 401 and 403 by possibly resending the original request once; every other status
     * passes through unchanged.
     */
    private suspend fun interceptSend(
        context: PipelineContext<HttpResponse, HttpClientCall>,
        subject: HttpResponse,
        client: HttpClient,
    ) {
        val call = context.context
        when (subject.status) {
            HttpStatusCode.Unauthorized ->
                if (call.request.headers["Authorization-Feature-Reauthorize"] == "false") {
                    credentials?.clearSession()
                    val builder = HttpRequestBuilder()
                    // Copies URL, headers and body of the original request so the resend matches
                    // it.
                    builder.takeFrom(call.request)
                    val executed = client.sendPipeline.execute(builder, builder.body)
                    context.proceedWith((executed as HttpClientCall).response)
                } else {
                    credentials?.redirectToPasswordWall()
                }

            // A 403 marked "true" passes through as is; otherwise the session is cleared and the
            // request resent.
            HttpStatusCode.Forbidden ->
                if (call.request.headers["Authorization-Feature-Reauthorize"] == "true") {
                    context.proceedWith(subject)
                } else {
                    refresher?.logDebug("[HttpClientAuthorizationFeature] refresh token by status code: ${subject.status.value}")
                    credentials?.clearSession()
                    // Counts as success only when a non-empty access token exists after clearing.
                    refresher?.logDebug("[HttpClientAuthorizationFeature] refresh token ${if ((credentials?.accessToken?.length ?: 0) > 0) "succeeded" else "failed"}")

                    val builder = HttpRequestBuilder()
                    builder.takeFrom(call.request)
                    val resent = client.sendPipeline.execute(builder, builder.body) as HttpClientCall
                    // Any 2xx logs as success, but the resent response is passed on either way.
                    refresher?.logDebug("[HttpClientAuthorizationFeature] resend request ${if (resent.response.status.value in 200..299) "succeeded" else "failed"}")
                    context.proceedWith(resent.response)
                }

            else -> context.proceedWith(subject)
        }
    }
}
