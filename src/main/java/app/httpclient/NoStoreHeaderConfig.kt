/*
 * Default request step that only adds Cache-Control: no-store, asking caches not to keep requests
 * or responses.
 */
package app.httpclient

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

object NoStoreHeaderConfig : (HttpRequestBuilder) -> Unit {
    override fun invoke(defaultRequest: HttpRequestBuilder) {
        with(defaultRequest) {
            header(HttpHeaders.CacheControl, "no-store")
        }
    }
}
