/*
 * Builds HTTP clients from the current AWS configuration and turns failures from those clients
 * into ErrorException values. Subclasses supply createClient, and client fetches the config first
 * and then passes it on with both flags. rethrowAppException logs the cause and maps it to an
 * error code. Response errors keep their status code and any decoded reason, while connection
 * timeouts and secure connection failures get their own codes. It always throws.
 */
package app.timeline

import app.data.AWSConfigService
import app.device3.AppLogger
import app.errors.ErrorCode
import app.errors.ErrorException
import app.provider.SessionManager
import com.peldero.bfc.api.model.ReasonResponse
import com.peldero.bfc.model.AWSConfig
import io.ktor.client.HttpClient
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.readText
import io.ktor.network.sockets.ConnectTimeoutException
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import network.SecureConnectionException

abstract class HttpClientFactory(
    private val configProvider: AWSConfigService,
    val tokenStore: SessionManager,
    val logger: AppLogger?,
) {

    /**
     * ignoreUnknownKeys and coerceInputValues let a reason body with extra fields, or nulls in
     * defaulted properties, still decode instead of leaving the message empty.
     */
    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true; coerceInputValues = true }

    protected abstract fun createClient(
        awsConfig: AWSConfig,
        forceRefresh: Boolean,
        forceExchange: Boolean,
    ): HttpClient

    suspend fun client(forceRefresh: Boolean = false, forceExchange: Boolean = true): HttpClient {
        val awsConfig = configProvider.getAWSConfig()
        return createClient(awsConfig, forceRefresh, forceExchange)
    }

    suspend fun rethrowAppException(cause: Throwable) {
        logger?.logException(cause)
        val error = when {
            cause is ResponseException -> {
                // Reading the response body suspends, which is why this method is suspend.
                val content = cause.response.readText()
                val reason = try {
                    json.decodeFromString<ReasonResponse>(content).reason
                } catch (e: Exception) {
                    // a body that is not a reason response leaves the message empty
                    null
                }
                ErrorException(
                    error = ErrorCode.GeneralApiError,
                    customMessage = reason,
                    statusCode = cause.response.status.value)
            }

            cause is ConnectTimeoutException ->
                ErrorException(error = ErrorCode.ConnectionTimeoutError)

            cause is SecureConnectionException ->
                ErrorException(error = ErrorCode.TlsError)

            else -> ErrorException(ErrorCode.GeneralApiError)
        }
        // Never returns normally, so callers can treat a call as the end of their error path.
        throw error
    }

}
