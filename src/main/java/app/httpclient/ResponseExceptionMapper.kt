/*
 * Passes each response-handling failure to the factory's rethrowAppException. TLS handshake and
 * unknown-service failures are first wrapped in SecureConnectionException.
 */
package app.httpclient

import java.net.UnknownServiceException
import javax.net.ssl.SSLHandshakeException
import network.SecureConnectionException

class ResponseExceptionMapper(private val client: AndroidHttpClientFactory) : suspend (Throwable) -> Unit {
    override suspend fun invoke(cause: Throwable) {
        when (cause) {
            // Connection security failures are wrapped before being handled
            is UnknownServiceException,
            is SSLHandshakeException -> {
                // OkHttp raises UnknownServiceException when no allowed connection spec fits, for
                // example a cleartext URL when only TLS specs are allowed.
                client.rethrowAppException(SecureConnectionException(cause))
            }
            else -> {
                client.rethrowAppException(cause)
            }
        }
    }
}
