/*
 * Builds Ktor clients on the OkHttp engine for a given AWSConfig. It passes the factory itself
 * into AwsHttpClientBlock, so the setup steps can call back into it for the token store, logger
 * and exception rethrowing.
 */
package app.httpclient

import com.peldero.bfc.model.AWSConfig
import app.device3.AppLogger
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import app.timeline.HttpClientFactory
import app.provider.SessionManager
import app.data.AWSConfigService

class AndroidHttpClientFactory(
    tokenStorage: AWSConfigService,
    sessionManager: SessionManager,
    errorReporter: AppLogger
) : HttpClientFactory(tokenStorage, sessionManager, errorReporter) {

    override fun createClient(
        awsConfig: AWSConfig,
        allowLogging: Boolean,
        withAuth: Boolean
    ): HttpClient {
        // allowLogging becomes AwsHttpClientBlock's awsEnabled, so when it is false requests
        // default to awsConfig.app.endpoint as host.
        return HttpClient(OkHttp, AwsHttpClientBlock(withAuth, this@AndroidHttpClientFactory, allowLogging, awsConfig))
    }

}
