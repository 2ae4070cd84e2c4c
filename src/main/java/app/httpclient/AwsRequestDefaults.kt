/*
 * Sets per-request defaults: HTTPS, a no-store Cache-Control header, a JSON content type and
 * 30-second limits.
 */
package app.httpclient

import com.peldero.bfc.model.AWSConfig
import io.ktor.client.features.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.URLProtocol
import io.ktor.http.contentType

class AwsRequestDefaults(private val awsEnabled: Boolean, private val awsConfig: AWSConfig) : (HttpRequestBuilder) -> Unit {
    override fun invoke(defaultRequest: HttpRequestBuilder) {
        with(defaultRequest) {
            url {
                // The host is overridden only when awsEnabled is false; otherwise the request
                // keeps the host the caller gave it.
                if (awsEnabled.not()) host = awsConfig.app.endpoint
                protocol = URLProtocol.HTTPS
            }
            header(HttpHeaders.CacheControl, "no-store")
            contentType(ContentType.Application.Json)
            // requestTimeout caps the whole call at 30 000 ms, so a slow connect plus slow reads
            // still ends at 30 s, not 90.
            timeout {
                requestTimeoutMillis = 30_000
                socketTimeoutMillis = 30_000
                connectTimeoutMillis = 30_000
            }
        }
    }
}
