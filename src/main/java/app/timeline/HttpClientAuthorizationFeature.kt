/*
 * Ktor client feature that puts the session access token on each request and reacts to 401 and 403
 * answers by clearing the session, resending once or redirecting. install adds a State-phase
 * request interceptor and an After-phase receive interceptor. The request interceptor writes a
 * marker header saying whether the caller had set Authorization, then overwrites Authorization.
 * interceptSend reads that marker back from the sent request to choose its branch.
 */
package app.timeline

import app.device3.AppLogger
import app.provider.SessionManager
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.request.takeFrom
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey
import io.ktor.util.pipeline.PipelineContext

class HttpClientAuthorizationFeature (
    private val credentials: SessionManager? = null,
    private val refresher: AppLogger? = null,
) {
    /**
     * A resent request copies the first one's headers, including the Authorization set at install,
     * so its marker comes out "true". A second 401 on a resend therefore takes the redirect
     * branch, and a second 403 is passed through, so each call is resent at most once.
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
                    // Marker "false" means the token came from credentials. The session is
                    // cleared, and a copy of the original request runs through the whole request
                    // pipeline again, so it gets a fresh token. The copy's response replaces this
                    // one.
                    credentials?.clearSession()
                    val builder = HttpRequestBuilder()
                    builder.takeFrom(call.request)
                    val executed = client.requestPipeline.execute(builder, builder.body)
                    context.proceedWith((executed as HttpClientCall).response)
                } else {
                    credentials?.redirectToPasswordWall()
                }

            HttpStatusCode.Forbidden ->
                if (call.request.headers["Authorization-Feature-Reauthorize"] == "true") {
                    context.proceedWith(subject)
                } else {
                    refresher?.logDebug("[HttpClientAuthorizationFeature] refresh token by status code: ${subject.status.value}")
                    credentials?.clearSession()
                    // The log reports success only if getAccessToken is non-empty after
                    // clearSession, but the request is resent either way.
                    refresher?.logDebug("[HttpClientAuthorizationFeature] refresh token ${if ((credentials?.getAccessToken()?.length ?: 0) > 0) "succeeded" else "failed"}")

                    val builder = HttpRequestBuilder()
                    builder.takeFrom(call.request)
                    val resent = client.requestPipeline.execute(builder, builder.body) as HttpClientCall
                    // Any status from 200 to 299 is logged as a successful resend.
                    refresher?.logDebug("[HttpClientAuthorizationFeature] resend request ${if (resent.response.status.value in 200..299) "succeeded" else "failed"}")
                    context.proceedWith(resent.response)
                }

            else -> context.proceedWith(subject)
        }
    }

    /**
     * Mutable settings filled by the install block, which prepare copies once into the feature.
     */
    class Config {
        var credentials: SessionManager? = null
        var refresher: AppLogger? = null
    }

    companion object Feature : HttpClientFeature<Config, HttpClientAuthorizationFeature> {
        override val key = AttributeKey<HttpClientAuthorizationFeature>("Authorization-Feature")

        override fun prepare(block: Config.() -> Unit): HttpClientAuthorizationFeature {
            val config = Config().apply(block)
            return HttpClientAuthorizationFeature(
                config.credentials,
                config.refresher,
            )
        }

        override fun install(feature: HttpClientAuthorizationFeature, scope: HttpClient) {
            scope.apply {
                requestPipeline.intercept(HttpRequestPipeline.State) {
                    // Records whether the caller had already supplied an Authorization header
                    val exists: Boolean = context.headers.contains(HttpHeaders.Authorization)
                    // Stored as the text "true" or "false" because interceptSend compares header
                    // strings.
                    context.headers["Authorization-Feature-Reauthorize"] = exists.toString()

                    // Replaces any caller value. With no credentials or token, the header is sent
                    // empty, yet it still counts as present when the request is copied.
                    context.headers[HttpHeaders.Authorization] = feature.credentials?.getAccessToken() ?: ""

                    proceed()
                }


                // 401 and 403 answers go through interceptSend.
                receivePipeline.intercept(HttpReceivePipeline.After) {
                    feature.interceptSend(this, it, scope)
                }
            }
        }
    }
}
