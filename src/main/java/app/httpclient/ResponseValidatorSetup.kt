/*
 * Registers ResponseExceptionMapper as the handler for response exceptions, giving it the factory
 * so it can rethrow them as app exceptions.
 */
package app.httpclient

import io.ktor.client.features.HttpCallValidator

class ResponseValidatorSetup(private val client: AndroidHttpClientFactory) : (HttpCallValidator.Config) -> Unit {
    override fun invoke(httpResponseValidator: HttpCallValidator.Config) {
        with(httpResponseValidator) {
            handleResponseException(ResponseExceptionMapper(client))
        }
    }
}
