/*
 * Engine setup used through HttpClientSetup: it applies DefaultClientConfig, so connection specs
 * are left unrestricted, and adds a logging interceptor.
 */
package app.httpclient

import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.logging.HttpLoggingInterceptor

class EngineSetup(private val factory: SimpleHttpClientFactory) : (OkHttpConfig) -> Unit {
    override fun invoke(engineConfig: OkHttpConfig) {
        with(engineConfig) {
            config(DefaultClientConfig)
            val noOpInterceptor = HttpLoggingInterceptor().apply {
                // With level NONE, nothing is logged.
                level = HttpLoggingInterceptor.Level.NONE
            }
            addInterceptor(noOpInterceptor)
        }
    }
}
