/*
 * Minimal client configuration for SimpleHttpClientFactory: a no-store Cache-Control default and
 * an engine with redirect following and IPv4-only DNS, but no JSON, auth or response validation.
 */
package app.httpclient

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.features.defaultRequest

class HttpClientSetup(private val engine: SimpleHttpClientFactory) : (HttpClientConfig<OkHttpConfig>) -> Unit {
    override fun invoke(httpClient: HttpClientConfig<OkHttpConfig>) {
        with(httpClient) {
            defaultRequest(NoStoreHeaderConfig)
            engine(EngineSetup(engine))
        }
    }
}
