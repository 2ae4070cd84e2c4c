/*
 * Configures a Ktor client in this order: it limits the OkHttp engine to TLS 1.3 and 1.2, applies
 * request defaults, installs JSON handling, optionally installs authorization, and finally adds a
 * response validator that maps exceptions. Every step that needs app services receives the same
 * factory.
 */
package app.httpclient

import com.peldero.bfc.model.AWSConfig
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.features.HttpResponseValidator
import io.ktor.client.features.defaultRequest
import io.ktor.client.features.json.JsonFeature
import app.timeline.HttpClientAuthorizationFeature
import okhttp3.ConnectionSpec
import okhttp3.TlsVersion

class AwsHttpClientBlock(
    private val withAuth: Boolean,
    private val factory: AndroidHttpClientFactory,
    private val awsEnabled: Boolean,
    private val config: AWSConfig
) : (HttpClientConfig<OkHttpConfig>) -> Unit {
    override fun invoke(httpClient: HttpClientConfig<OkHttpConfig>) {
        with(httpClient) {
            // Starts from MODERN_TLS and narrows the versions to 1.3 and 1.2. ConnectionSpecConfig
            // then makes this the only spec, so plain http connections are not permitted.
            val modernTLS = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(
                TlsVersion.TLS_1_3,
                TlsVersion.TLS_1_2
            ).build()
            engine(EngineFactory(factory, modernTLS))
            val awsRequestDefaults = AwsRequestDefaults(awsEnabled, config)
            defaultRequest(awsRequestDefaults)

            install(JsonFeature, ContentNegotiationSetup)
            // Without auth, no credentials or refresher are attached to requests.
            if (withAuth) {
                val clientStateSetup = ClientStateSetup(factory)
                this.install(HttpClientAuthorizationFeature, clientStateSetup)
            }
            // Exceptions raised while handling responses are passed to ResponseExceptionMapper.
            HttpResponseValidator(ResponseValidatorSetup(factory))
        }
    }
}
