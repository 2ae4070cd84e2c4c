/*
 * Configures the OkHttp engine for AndroidHttpClientFactory clients with the given connection spec
 * and a logging interceptor.
 */
package app.httpclient

import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.ConnectionSpec
import okhttp3.logging.HttpLoggingInterceptor

class EngineFactory(private val client: AndroidHttpClientFactory, private val connectionSpec: ConnectionSpec) : (OkHttpConfig) -> Unit {
    override fun invoke(engine: OkHttpConfig) {
        with(engine) {
            config(ConnectionSpecConfig(connectionSpec))
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                // Level NONE makes the interceptor log nothing; raising it here would log traffic
                // for every client built with this engine setup.
                level = HttpLoggingInterceptor.Level.NONE
            }
            addInterceptor(loggingInterceptor)
        }
    }
}
