package app.timeline

import io.ktor.client.HttpClient
import io.ktor.client.features.HttpClientFeature
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.http.HttpHeaders
import io.ktor.util.AttributeKey

internal class HttpClientAuthorizationFeature (
    private val credentials: SessionManager? = null,
    private val refresher: AppLogger? = null,
) {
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
                    // Stores "true" or "false" before the line below overwrites any
                    // caller-supplied Authorization value.
                    context.headers["Authorization-Feature-Reauthorize"] = exists.toString()

                    // Always replaced; with no credentials or a null token, an empty Authorization
                    // header is sent.
                    context.headers[HttpHeaders.Authorization] = feature.credentials?.getAccessToken() ?: ""

                    proceed()
                }


                // Passes responses on unchanged.
                responsePipeline.intercept(HttpResponsePipeline.Transform) {
                    proceed()
                }
            }
        }
    }
}
