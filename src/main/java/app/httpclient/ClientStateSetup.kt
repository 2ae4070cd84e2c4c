/*
 * Supplies the authorization feature with the factory's tokenStore as credentials and its logger
 * as refresher.
 */
package app.httpclient

import app.timeline.HttpClientAuthorizationFeature

class ClientStateSetup(private val client: AndroidHttpClientFactory) : (HttpClientAuthorizationFeature.Config) -> Unit {
    override fun invoke(install: HttpClientAuthorizationFeature.Config) {
        install.apply {
            credentials = client.tokenStore
            refresher = client.logger
        }
    }
}
